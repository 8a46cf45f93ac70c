/*
 * Translates between the parameter model (ids, values, parameter infos and status codes) and the
 * TECS ONC RPC transfer structures, in both directions. Outbound, the public single-object convert
 * overloads build one TECS structure each. Nested parts are converted by handing this converter to
 * their accept method and casting the object it returns. The public array overloads repeat that
 * per element. Inbound, TECS arrays are decoded by private overloads that branch on typeID or
 * infoTypeID. Numeric status codes are resolved through the shared static statusCodes table,
 * falling back to a caller-supplied StatusCodeSet for codes the table lacks.
 */
package com.zalsalin.tecs.oncrpc;

import com.zalsalin.parameter.Converter;
import com.zalsalin.parameter.Id;
import com.zalsalin.parameter.IdInfo;
import com.zalsalin.parameter.IdInfoStatus;
import com.zalsalin.parameter.IdInfoValue;
import com.zalsalin.parameter.IdInfoValueStatus;
import com.zalsalin.parameter.IdStatus;
import com.zalsalin.parameter.IdValue;
import com.zalsalin.parameter.IdValueStatus;
import com.zalsalin.parameter.Info;
import com.zalsalin.parameter.InfoValue;
import com.zalsalin.parameter.NullInfo;
import com.zalsalin.parameter.NullValue;
import com.zalsalin.parameter.NumberRangeChecker;
import com.zalsalin.parameter.NumberValue;
import com.zalsalin.parameter.ParameterGroupInfo;
import com.zalsalin.parameter.ParameterInfo;
import com.zalsalin.parameter.RangeChecker;
import com.zalsalin.parameter.StatusCode;
import com.zalsalin.parameter.StatusCodeSet;
import com.zalsalin.parameter.StringRangeChecker;
import com.zalsalin.parameter.StringValue;
import com.zalsalin.parameter.Value;
import com.zalsalin.parameter.ValueFactory;
import com.zalsalin.parameter.ValueType;
import com.zalsalin.util.UnsignedInt32;
import com.zalsalin.util.UnsignedInt64;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds no per-instance fields; everything it shares lives in static members, so one instance
 * serves all callers.
 */
public class OncRpcParamConverter implements Converter {
	
	/**
	 * Created on the first getInstance call and returned unchanged afterwards.
	 */
	private static OncRpcParamConverter INSTANCE;
	
	/**
	 * Maps each model status code to its TECS integer code. It is read forward by
	 * convert(StatusCode) and searched in reverse by convert(int, StatusCodeSet), so an entry
	 * added here affects both directions.
	 */
	static final Map<StatusCode,Integer> statusCodes = new HashMap<StatusCode,Integer>();
	
	static {
		statusCodes.put(StatusCode.OK,new Integer(TECS_StatusCode.TECS_OK));
		statusCodes.put(StatusCode.NOT_A_PARAM,new Integer(TECS_StatusCode.TECS_ERR_NOT_A_PARAM));
		statusCodes.put(StatusCode.NOT_A_GROUP,new Integer(TECS_StatusCode.TECS_ERR_NOT_A_GROUP));
		statusCodes.put(StatusCode.INCORRECT_TYPE,new Integer(TECS_StatusCode.TECS_ERR_INVALID_VALUETYPE));
		statusCodes.put(StatusCode.NOT_READABLE,new Integer(TECS_StatusCode.TECS_ERR_NOT_READABLE));
		statusCodes.put(StatusCode.NOT_WRITEABLE,new Integer(TECS_StatusCode.TECS_ERR_NOT_WRITEABLE));
		statusCodes.put(StatusCode.VALUE_OUT_OF_RANGE,new Integer(TECS_StatusCode.TECS_ERR_VALUE_OUT_OF_RANGE));
		statusCodes.put(StatusCode.PARAMETER_NOT_FOUND,new Integer(TECS_StatusCode.TECS_ERR_NOT_FOUND));
		statusCodes.put(StatusCode.ILLEGAL_ARGUMENTS, new Integer(TECS_StatusCode.TECS_ERR_ILLEGAL_ARGUMENTS));
		statusCodes.put(StatusCode.GROUP_SIZE_CONSTRAINT, new Integer(TECS_StatusCode.TECS_ERR_GROUP_MAXSIZE_REACHED));
		statusCodes.put(StatusCode.TEMPLATE_INVALID_VALUETYPE, new Integer(TECS_StatusCode.TECS_ERR_TEMPLATE_INVALID_VALUETYPE));
		statusCodes.put(StatusCode.TEMPLATE_VALUE_OUT_OF_RANGE, new Integer(TECS_StatusCode.TECS_ERR_TEMPLATE_VALUE_OUT_OF_RANGE));
	}

	private OncRpcParamConverter() {
	}
	
	/**
	 * Lazily creates the single converter on first use; later calls return the same object.
	 */
	public static OncRpcParamConverter getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new OncRpcParamConverter();
		}
		return INSTANCE;
	}


	/**
	 * An id travels over RPC as its toString form; other overloads reach this through accept and
	 * cast the result to String.
	 */
	public Object convert(Id name) {
		return name.toString();
	}


	/**
	 * The info part goes through accept, so a ParameterInfo, a ParameterGroupInfo or a NullInfo
	 * each comes back as a TECS_Info.
	 */
	public Object convert(IdInfo nameInfo) {
		TECS_IdInfoPair idInfoPair = new TECS_IdInfoPair();
		idInfoPair.id = nameInfo.getId().toString();
		idInfoPair.info = (TECS_Info)nameInfo.info.accept(this);
		return idInfoPair;
	}

	/**
	 * The id is not stored separately; it travels inside the converted TECS_IdStatus together with
	 * the status code.
	 */
	public Object convert(IdInfoStatus nameInfoStatus) {
		TECS_InfoStatus infoStatus = new TECS_InfoStatus();
		infoStatus.info = (TECS_Info)nameInfoStatus.info.accept(this);
		infoStatus.status = (TECS_IdStatus) nameInfoStatus.idStatus.accept(this);
		return infoStatus;
	}

	/**
	 * Unlike convert(IdInfo), the id here is converted through accept and cast to String, which
	 * ends in convert(Id) and the same toString form.
	 */
	public Object convert(IdInfoValue idInfoValue) {
		TECS_IdInfoValue retIdInfoValue = new TECS_IdInfoValue();
		retIdInfoValue.id = (String)idInfoValue.getId().accept(this);
		retIdInfoValue.infoValuePair = (TECS_InfoValuePair)idInfoValue.getInfoValue().accept(this);
		return retIdInfoValue;
	}

	/**
	 * As with convert(IdInfoStatus), the id reaches the wire only inside the nested TECS_IdStatus.
	 */
	public Object convert(IdInfoValueStatus nameInfoValueStatus) {
		TECS_InfoValuePairStatus infoValuePairStatus = new TECS_InfoValuePairStatus();
		infoValuePairStatus.status = (TECS_IdStatus) nameInfoValueStatus.idStatus.accept(this);
		infoValuePairStatus.infoValuePair = (TECS_InfoValuePair) nameInfoValueStatus.infoValue.accept(this);
		return infoValuePairStatus;
	}
	
	/**
	 * The status code's accept returns the Integer built by convert(StatusCode), so unknown codes
	 * still yield their own integer id.
	 */
	public Object convert(IdStatus nameStatus) {
		TECS_IdStatus idStatus = new TECS_IdStatus();
		idStatus.id = (String) nameStatus.getId().accept(this);
		idStatus.statusCode = (Integer) nameStatus.statusCode.accept(this);
		return idStatus;
	}

	/**
	 * The value is converted through accept, so a string, number or null value each produces a
	 * TECS_Value.
	 */
	public Object convert(IdValue nameValue) {
		TECS_IdValuePair temp = new TECS_IdValuePair();
		temp.id = nameValue.getId().toString();
		temp.value = (TECS_Value)nameValue.getValue().accept(this);
		
		return temp;
	}

	public Object convert(IdValueStatus nameValueStatus) {
		TECS_ValueStatus valueStatus = new TECS_ValueStatus();
		valueStatus.status = (TECS_IdStatus) nameValueStatus.idStatus.accept(this);
		valueStatus.value= (TECS_Value) nameValueStatus.value.accept(this);
		return valueStatus;
	}
	
	/**
	 * Both halves are converted independently through accept; the resulting TECS_InfoValuePair is
	 * what convert(IdInfoValue) and convert(IdInfoValueStatus) embed.
	 */
	public Object convert(InfoValue infoValue) {
		TECS_InfoValuePair infoValuePair = new TECS_InfoValuePair();
		infoValuePair.info = (TECS_Info) infoValue.getInfo().accept(this);
		infoValuePair.value = (TECS_Value) infoValue.getValue().accept(this);
		return infoValuePair;
	}
	
	
	/**
	 * Only the min/max slot matching the checker's value type is allocated and filled, and typeID
	 * records which one that is. A value type outside these branches returns a constraint with no
	 * slot and typeID left at its initial value.
	 */
	public Object convert(NumberRangeChecker nrc) {
		TECS_Constraint constraint = new TECS_Constraint();
		//check valuetype and convert to correct TECS.X.Min/max values;
		
		if(nrc.getValueType() == ValueType.INTEGER) {
			constraint.intMinMax = new iMM();
			constraint.typeID = TECS_TypeID.TECS_INTEGER;
			constraint.intMinMax.min = nrc.getMin().intValue();
			constraint.intMinMax.max = nrc.getMax().intValue();
		}
		else if(nrc.getValueType() == ValueType.DOUBLE) {
			constraint.doubleMinMax = new dMM();
			constraint.typeID = TECS_TypeID.TECS_DOUBLE;
			constraint.doubleMinMax.min = nrc.getMin().doubleValue();
			constraint.doubleMinMax.max = nrc.getMax().doubleValue();
		}
		else if(nrc.getValueType() == ValueType.FLOAT) {
			constraint.floatMinMax = new fMM();
			constraint.typeID = TECS_TypeID.TECS_FLOAT;
			constraint.floatMinMax.min = nrc.getMin().floatValue();
			constraint.floatMinMax.max = nrc.getMax().floatValue();
		}
		else if(nrc.getValueType() == ValueType.LONG) {
			constraint.longMinMax = new lMM();
			constraint.typeID = TECS_TypeID.TECS_LONG;
			constraint.longMinMax.min = nrc.getMin().longValue();
			constraint.longMinMax.max = nrc.getMax().longValue();
		}
		else if(nrc.getValueType() == ValueType.RATIONAL) {
			constraint.rationalMinMax = new rMM();
			constraint.typeID = TECS_TypeID.TECS_RATIONAL;
			// Rational bounds are first turned into TECS_Value objects by convert(NumberValue),
			// and only their rationalValue part is kept.
			constraint.rationalMinMax.min = ((TECS_Value)nrc.getMin().accept(this)).rationalValue;
			constraint.rationalMinMax.max = ((TECS_Value)nrc.getMax().accept(this)).rationalValue;
		}
		else if(nrc.getValueType() == ValueType.UNSIGNEDINT) {
			constraint.unsMinMax = new uMM();
			constraint.typeID = TECS_TypeID.TECS_UNSIGNED;
			// Unsigned bounds go into signed slots through intValue and longValue; the inbound
			// convert(TECS_Constraint) rewraps them in UnsignedInt32 and UnsignedInt64.
			constraint.unsMinMax.min = nrc.getMin().intValue();
			constraint.unsMinMax.max = nrc.getMax().intValue();
		}
		else if(nrc.getValueType() == ValueType.UNSIGNEDLONG) {
			constraint.unslMinMax =  new ulMM();
			constraint.typeID = TECS_TypeID.TECS_UNSLONG;
			constraint.unslMinMax.min = nrc.getMin().longValue();
			constraint.unslMinMax.max = nrc.getMax().longValue();
		}
		return constraint;
	}
	
	/**
	 * A string constraint carries only its maximum length in maxLength. intMinMax is given an
	 * empty iMM, and no bounds are written into it.
	 */
	public Object convert(StringRangeChecker src) {
		TECS_Constraint constraint = new TECS_Constraint();
		
		constraint.intMinMax = new iMM();
		constraint.typeID = TECS_TypeID.TECS_STRING;
		constraint.maxLength = src.getLength().intValue();
		
		return constraint;
	}
	
	/**
	 * Produces a TECS_Info tagged as group info, holding the maximum element count, the access
	 * flags and the element template.
	 */
	public Object convert(ParameterGroupInfo gpi)
	{
		TECS_Info info = new TECS_Info();
		info.infoTypeID = TECS_InfoTypeID.TECS_GROUPPARAMETERINFO;
		info.groupParamInfo = new TECS_Group_Parameter_Info();
		info.groupParamInfo.maxNumElements = gpi.getMaxSize();
		// Each true property ORs its bit into the flags. For example, a readable, writeable,
		// disabled group ends with TECS_WRITEABLE | TECS_READABLE and no TECS_ENABLED bit.
		if(gpi.isWriteable()) {
			info.groupParamInfo.flags = info.groupParamInfo.flags | TECS_control.TECS_WRITEABLE;
		}
		if(gpi.isReadable()) {
			info.groupParamInfo.flags = info.groupParamInfo.flags | TECS_control.TECS_READABLE;
		}
		if(gpi.isEnabled()) {
			info.groupParamInfo.flags = info.groupParamInfo.flags | TECS_control.TECS_ENABLED;
		}
		// The template is converted like any info, but only its paramInfo part is stored. The
		// inbound convert(TECS_Group_Parameter_Info) reads it back as parameter info.
		info.groupParamInfo.elementInfoTemplate = ((TECS_Info)gpi.getElementTemplateInfo().accept(this)).paramInfo;
		
		return info;
	}

	/**
	 * Only a value whose type is STRING gets a typeID and text. Any other type returns a
	 * TECS_Value with neither set.
	 */
	public Object convert(StringValue value) {
		TECS_Value temp = new TECS_Value();

		if(value.getType().equals(ValueType.STRING))  {
			temp.typeID = TECS_TypeID.TECS_STRING;
			temp.stringValue = value.stringValue();
		}

		return temp;
	}

	/**
	 * Chooses the TECS slot by the value's type; a type matching none of the branches returns an
	 * empty TECS_Value.
	 */
	public Object convert(NumberValue value) {
		TECS_Value temp = new TECS_Value();

		if(value.getType().equals(ValueType.INTEGER))  {
			temp.typeID = TECS_TypeID.TECS_INTEGER;
			temp.intValue = value.intValue();
		}
		else if(value.getType().equals(ValueType.LONG))  {
			temp.typeID = TECS_TypeID.TECS_LONG;
			temp.longValue = value.longValue();
		}
		else if (value.getType().equals(ValueType.DOUBLE)) {
			temp.typeID = TECS_TypeID.TECS_DOUBLE;
			temp.doubleValue = value.doubleValue();
		}
		else if(value.getType().equals(ValueType.FLOAT)) {
			temp.typeID = TECS_TypeID.TECS_FLOAT;
			temp.floatValue = value.floatValue();
		}
		else if(value.getType().equals(ValueType.RATIONAL)) {
			temp.typeID = TECS_TypeID.TECS_RATIONAL;
			temp.rationalValue = new TECS_Rational();
			// The numerator is copied as returned, while the denominator is narrowed to int
			// through intValue.
			temp.rationalValue.numer = value.rationalValue().getNumer();
			temp.rationalValue.denom = value.rationalValue().getDenom().intValue();
		}
		else if(value.getType().equals(ValueType.UNSIGNEDINT)) {
			temp.typeID = TECS_TypeID.TECS_UNSIGNED;
			// Unsigned values are stored through intValue and longValue in the unsigned slots;
			// convert(TECS_Value) wraps them back into UnsignedInt32 and UnsignedInt64.
			temp.unsignedValue = value.intValue();
		}
		else if(value.getType().equals(ValueType.UNSIGNEDLONG)) {
			temp.typeID = TECS_TypeID.TECS_UNSLONG;
			temp.unsLongValue = value.longValue();
		}

		return temp;
	}
	
	/**
	 * Returns the TECS type id as an Integer, as convert(ParameterInfo) expects when it casts the
	 * accept result. A type not listed yields 0.
	 */
	public Object convert(ValueType type) {
		int result = 0;
		if(type.equals(ValueType.INTEGER)) {
			result = TECS_TypeID.TECS_INTEGER;
		}
		else if(type.equals(ValueType.STRING)) {
			result = TECS_TypeID.TECS_STRING;
		}
		else if(type.equals(ValueType.DOUBLE)) {
			result = TECS_TypeID.TECS_DOUBLE;
		}
		else if(type.equals(ValueType.FLOAT)) {
			result = TECS_TypeID.TECS_FLOAT;
		}
		else if(type.equals(ValueType.RATIONAL)) {
			result = TECS_TypeID.TECS_RATIONAL;
		}
		else if(type.equals(ValueType.UNSIGNEDINT)) {
			result = TECS_TypeID.TECS_UNSIGNED;
		}
		else if(type.equals(ValueType.UNSIGNEDLONG)) {
			result = TECS_TypeID.TECS_UNSLONG;
		}
		else if(type.equals(ValueType.LONG)) {
			result = TECS_TypeID.TECS_LONG;
		}
		return new Integer(result);
	}

	/**
	 * Codes in the table map to their TECS value, for example NOT_READABLE becomes
	 * TECS_ERR_NOT_READABLE. Any other code passes through as its own getIntegerId, which the
	 * reverse lookup later resolves through a StatusCodeSet.
	 */
	public Object convert(StatusCode statusCode) {
		int returnStatusCode = 0;
		if(statusCodes.get(statusCode)==null) {
			returnStatusCode = statusCode.getIntegerId();
		} else {
			returnStatusCode = statusCodes.get(statusCode).intValue();
		}
		return new Integer(returnStatusCode);
	}

	/**
	 * A null value is sent as TECS_NULL with a placeholder TECS_Null whose field is set to 0.
	 */
	public Object convert(NullValue nullValue) {
		TECS_Value temp = new TECS_Value();
		temp.typeID = TECS_TypeID.TECS_NULL;
		temp.nullValue = new TECS_Null();
		temp.nullValue.nothing = 0;
		return temp;
	}

	/**
	 * Mirrors convert(NullValue) for infos: the TECS_NULLINFO tag plus a placeholder holding 0.
	 */
	public Object convert(NullInfo nullInfo) {
		TECS_Info temp = new TECS_Info();
		temp.infoTypeID = TECS_InfoTypeID.TECS_NULLINFO;
		temp.nullInfo = new TECS_NullInfo();
		temp.nullInfo.nothing = 0;
		return temp;
	}

	/**
	 * Keeps element order and count; each element is converted through its own accept into a
	 * TECS_IdStatus.
	 */
	public TECS_IdStatusArray convert(IdStatus[] idStatusArray) {
		TECS_IdStatusArray tecsIdStatusArray = new TECS_IdStatusArray();
		tecsIdStatusArray.value = new TECS_IdStatus[idStatusArray.length];
		for(int i = 0; i < idStatusArray.length; i++) {
			tecsIdStatusArray.value[i] = (TECS_IdStatus) idStatusArray[i].accept(this);
		}
		return tecsIdStatusArray;
	}

	/**
	 * Same element-by-element pattern, producing TECS_InfoStatus entries in input order.
	 */
	public TECS_InfoStatusArray convert(IdInfoStatus[] idInfosStatus) {
		TECS_InfoStatusArray tecsInfoStatusArray = new TECS_InfoStatusArray();
		tecsInfoStatusArray.value = new TECS_InfoStatus[idInfosStatus.length];
		
		for(int i = 0; i < idInfosStatus.length; i++) {
			tecsInfoStatusArray.value[i] = (TECS_InfoStatus) idInfosStatus[i].accept(this);
		}
		return tecsInfoStatusArray;
	}

	/**
	 * valueType comes from convert(ValueType), and the access flags are ORed in the same way as
	 * for groups. The range checker's accept supplies the constraint through the
	 * NumberRangeChecker or StringRangeChecker overload.
	 */
	public Object convert(ParameterInfo pi) {
		TECS_Info info = new TECS_Info();
		info.infoTypeID = TECS_InfoTypeID.TECS_PARAMETERINFO;
		info.paramInfo = new TECS_Parameter_Info();
		info.paramInfo.valueType = ((Integer) pi.getValueType().accept(this)).intValue(); 
		if(pi.isWriteable()) {
			info.paramInfo.flags = info.paramInfo.flags | TECS_control.TECS_WRITEABLE;
		}
		if(pi.isReadable()) {
			info.paramInfo.flags = info.paramInfo.flags | TECS_control.TECS_READABLE;
		}
		if(pi.isEnabled()) {
			info.paramInfo.flags = info.paramInfo.flags | TECS_control.TECS_ENABLED;
		}
		info.paramInfo.constraint = (TECS_Constraint)pi.getRangeChecker().accept(this);
		return info;
	}

	/**
	 * Unwraps each TECS_String into its text; a TECS_String holding null yields a null entry.
	 */
	public String[] convert(TECS_StringArray array) {
		String[] returnArray = new String[array.value.length];
		for(int i = 0; i < returnArray.length; i++) {
			returnArray[i]=array.value[i].value;
		}
		return returnArray;
	}

	/**
	 * Converts each IdValueStatus through accept, keeping order, into a TECS_ValueStatus array.
	 */
	public TECS_ValueStatusArray convert(IdValueStatus[] idValueStatusArray) {
		TECS_ValueStatusArray valueStatusArray = new TECS_ValueStatusArray();
		valueStatusArray.value = new TECS_ValueStatus[idValueStatusArray.length];
		for(int i = 0; i < idValueStatusArray.length; i++) {
			valueStatusArray.value[i] = (TECS_ValueStatus) idValueStatusArray[i].accept(this);
		}
		return valueStatusArray;
	}
	
	/**
	 * Inbound direction: each TECS id/value pair is decoded by the private
	 * convert(TECS_IdValuePair), which may throw IllegalArgumentException for an unknown value
	 * type.
	 */
	public IdValue[] convert(TECS_IdValuePairArray idValuePairArray) {
		IdValue[] valueArray= new IdValue[idValuePairArray.value.length];

		for(int i = 0; i < valueArray.length; i++) {
			TECS_IdValuePair idValuePair = idValuePairArray.value[i];
			valueArray[i] = convert(idValuePair);
		}

		return valueArray;
	}

	/**
	 * Converts each entry through accept into a TECS_InfoValuePairStatus, keeping the input order.
	 */
	public TECS_InfoValuePairStatusArray convert(IdInfoValueStatus[] idInfoValueStatusArray) {
		TECS_InfoValuePairStatusArray retInfoValuePairArray = new TECS_InfoValuePairStatusArray();
		retInfoValuePairArray.value = new TECS_InfoValuePairStatus[idInfoValueStatusArray.length];
		
		for(int i = 0; i < idInfoValueStatusArray.length; i++) {
			retInfoValuePairArray.value[i] = (TECS_InfoValuePairStatus)idInfoValueStatusArray[i].accept(this);
		}
		
		return retInfoValuePairArray;
	}

	/**
	 * A null array becomes an empty TECS array rather than a null one. A null element becomes a
	 * TECS_String holding null.
	 */
	public TECS_StringArray convert(String[] array) {
		TECS_StringArray stringArray = new TECS_StringArray();
		
		if(array == null) {
			stringArray.value = new TECS_String[0];
		} else {
			stringArray.value = new TECS_String[array.length];
			for(int i = 0; i < array.length; i++) {
				stringArray.value[i] = convert(array[i]);
			}
		}
		return stringArray;
	}


	/**
	 * Reads values.length first, so a null array throws NullPointerException; each element picks
	 * its TECS form through accept.
	 */
	public TECS_ValueArray convert(Value[] values) {
		TECS_Value[] tecsValueArray = new TECS_Value[values.length];
		for(int i = 0; i < tecsValueArray.length; i++) {
			tecsValueArray[i] = (TECS_Value)values[i].accept(this);
		}

		return new TECS_ValueArray(tecsValueArray);
	}



	/**
	 * Converts each IdInfoValue through accept into a TECS_IdInfoValue, keeping order.
	 */
	public TECS_IdInfoValueArray convert(IdInfoValue[] idInfoValues) {
		TECS_IdInfoValueArray retIdInfoValueArray = new TECS_IdInfoValueArray();
		retIdInfoValueArray.value = new TECS_IdInfoValue[idInfoValues.length];

		for(int i = 0; i < idInfoValues.length; i++) {
			retIdInfoValueArray.value[i] = (TECS_IdInfoValue)idInfoValues[i].accept(this);
		}

		return retIdInfoValueArray;
	}


	/**
	 * Ids become TECS strings through toString, matching convert(Id), without going through
	 * accept.
	 */
	public TECS_StringArray convert(Id[] desiredInfo) {
		TECS_StringArray ret = new TECS_StringArray();
		ret.value = new TECS_String[desiredInfo.length];
		for(int i = 0; i < desiredInfo.length; i++){
			ret.value[i] = new TECS_String(desiredInfo[i].toString());
		}
		return ret;
	}


	/**
	 * Each IdInfo is converted through accept into a TECS_IdInfoPair.
	 */
	public TECS_IdInfoPairArray convert(IdInfo[] idInfos)
	{
		TECS_IdInfoPairArray retIdInfoPairArray = new TECS_IdInfoPairArray();
		retIdInfoPairArray.value = new TECS_IdInfoPair[idInfos.length];
		for(int i = 0; i < idInfos.length; i++){
			retIdInfoPairArray.value[i] = (TECS_IdInfoPair)idInfos[i].accept(this);
		}
		return retIdInfoPairArray;
	}
	

	/**
	 * Each IdValue is converted through accept into a TECS_IdValuePair, keeping order.
	 */
	public TECS_IdValuePairArray convert(IdValue[] idValues) {

		TECS_IdValuePairArray retIdValuePairArray = new TECS_IdValuePairArray();

		retIdValuePairArray.value = new TECS_IdValuePair[idValues.length];
		for(int i = 0; i < idValues.length; i++) {
			retIdValuePairArray.value[i] = (TECS_IdValuePair) idValues[i].accept(this);
		}

		return retIdValuePairArray;
	}

	/**
	 * Rebuilds the model pair: the string becomes a new Id, and the value is decoded by
	 * convert(TECS_Value).
	 */
	private IdValue convert(TECS_IdValuePair idValuePair) {
		return new IdValue(new Id(idValuePair.id),convert(idValuePair.value));
	}
	
	/**
	 * Decodes by typeID into a model value through ValueFactory. Any typeID not listed throws
	 * IllegalArgumentException, so an unknown wire type fails instead of turning into null.
	 */
	private Value convert(TECS_Value value) {
		Value returnValue = NullValue.getInstance();
		
		switch (value.typeID) {
		case TECS_TypeID.TECS_INTEGER:
			returnValue = ValueFactory.getValue(value.intValue);
			break;
		case TECS_TypeID.TECS_UNSIGNED:
			returnValue = ValueFactory.getValue(new UnsignedInt32(value.unsignedValue));
			break;
		case TECS_TypeID.TECS_LONG:
			returnValue = ValueFactory.getValue(value.longValue);
			break;
		case TECS_TypeID.TECS_UNSLONG:
			returnValue = ValueFactory.getValue(new UnsignedInt64(value.unsLongValue));
			break;
		case TECS_TypeID.TECS_FLOAT:
			returnValue = ValueFactory.getValue(value.floatValue);
			break;
		case TECS_TypeID.TECS_DOUBLE:
			returnValue = ValueFactory.getValue(value.doubleValue);
			break;
		case TECS_TypeID.TECS_RATIONAL:
			// Rationals are rebuilt by parsing text as numerator, colon, denominator. The
			// denominator is wrapped in UnsignedInt32 first, so its text comes from that type
			// rather than from the raw signed int.
			returnValue = ValueFactory.getValue(value.rationalValue.numer + ":" + new UnsignedInt32(value.rationalValue.denom),ValueType.RATIONAL);
			break;
		case TECS_TypeID.TECS_STRING:
			returnValue = ValueFactory.getValue(value.stringValue);
			break;
		case TECS_TypeID.TECS_NULL:
			returnValue = NullValue.getInstance();
			break;
		default:
			throw new IllegalArgumentException();
		}
		
		return returnValue;
	}

	/**
	 * Wraps the string in a TECS_String; null stays null, so convert(TECS_StringArray) returns a
	 * null entry for it.
	 */
	private TECS_String convert(String string) {
		TECS_String tecsString = new TECS_String();
		if(string == null) {
			tecsString.value = null;
		} else {
			tecsString.value = string;
		}
		return tecsString;
	}


	/**
	 * Inbound: status codes absent from statusCodes are looked up in messages, so the set must
	 * cover any other code the server may send.
	 */
	public IdInfoValueStatus[] convert(
			TECS_InfoValuePairStatusArray result, StatusCodeSet messages) {
		IdInfoValueStatus[] idInfoValueArray = new IdInfoValueStatus[result.value.length];
		for(int i = 0; i < result.value.length; i++) {
			idInfoValueArray[i] = convert(result.value[i],messages);
		}
		return idInfoValueArray;
	}
	
	/**
	 * Splits the entry into its status, decoded with messages, and its info/value pair, decoded
	 * with no status lookup.
	 */
	private IdInfoValueStatus convert(TECS_InfoValuePairStatus infoValuePairStatus, StatusCodeSet messages) {
		return new IdInfoValueStatus(convert(infoValuePairStatus.status,messages),convert(infoValuePairStatus.infoValuePair));
	}

	/**
	 * The info and the value are decoded separately; the value may throw IllegalArgumentException
	 * for an unknown typeID.
	 */
	private InfoValue convert(TECS_InfoValuePair infoValuePair) {
		return new InfoValue(convert(infoValuePair.info),convert(infoValuePair.value));
	}

	/**
	 * Only NULLINFO and PARAMETERINFO are tested; every other infoTypeID is decoded as group
	 * parameter info.
	 */
	private Info convert(TECS_Info tecsInfo) {
		if(tecsInfo.infoTypeID == TECS_InfoTypeID.TECS_NULLINFO){
			return NullInfo.getInstance();
		} else if(tecsInfo.infoTypeID == TECS_InfoTypeID.TECS_PARAMETERINFO) {
			return convert(tecsInfo.paramInfo);
		} else {
			return convert(tecsInfo.groupParamInfo);
		}
	}
	
	/**
	 * Each flag is recovered by masking its bit. The element template is decoded as parameter
	 * info, the inverse of convert(ParameterGroupInfo).
	 */
	private ParameterGroupInfo convert(TECS_Group_Parameter_Info groupInfo)
	{
		return new ParameterGroupInfo(groupInfo.maxNumElements,(groupInfo.flags & TECS_control.TECS_READABLE) == TECS_control.TECS_READABLE,(groupInfo.flags & TECS_control.TECS_WRITEABLE) == TECS_control.TECS_WRITEABLE,(groupInfo.flags & TECS_control.TECS_ENABLED) == TECS_control.TECS_ENABLED,convert(groupInfo.elementInfoTemplate));
	}

	/**
	 * The value type is taken from the decoded range checker, not from paramInfo.valueType. A
	 * constraint matching no branch returns null, and the getValueType call then throws
	 * NullPointerException.
	 */
	private ParameterInfo convert(TECS_Parameter_Info paramInfo) {
		RangeChecker rc = convert(paramInfo.constraint);
		ValueType valueType = rc.getValueType();
		return new ParameterInfo(valueType,rc,(paramInfo.flags & TECS_control.TECS_READABLE) == TECS_control.TECS_READABLE,(paramInfo.flags & TECS_control.TECS_WRITEABLE) == TECS_control.TECS_WRITEABLE,(paramInfo.flags & TECS_control.TECS_ENABLED) == TECS_control.TECS_ENABLED);
	}
	
	private RangeChecker convert(TECS_Constraint tecsConstraint) {
		// These placeholders are replaced in every numeric branch and are not used for strings.
		Value min = ValueFactory.getValue(new String("null"));
		Value max = ValueFactory.getValue(new String("null"));
		RangeChecker rc = null;
		int size = 0;
		if(tecsConstraint.typeID == TECS_TypeID.TECS_INTEGER)
		{
			min = ValueFactory.getValue(tecsConstraint.intMinMax.min);
			max = ValueFactory.getValue(tecsConstraint.intMinMax.max);
			rc = new NumberRangeChecker(min,max);
		} else if (tecsConstraint.typeID == TECS_TypeID.TECS_DOUBLE)
		{
			min = ValueFactory.getValue(tecsConstraint.doubleMinMax.min);
			max = ValueFactory.getValue(tecsConstraint.doubleMinMax.max);
			rc = new NumberRangeChecker(min,max);
		}
		else if (tecsConstraint.typeID == TECS_TypeID.TECS_LONG)
		{
			min = ValueFactory.getValue(tecsConstraint.longMinMax.min);
			max = ValueFactory.getValue(tecsConstraint.longMinMax.max);
			rc = new NumberRangeChecker(min,max);	
		}
		else if (tecsConstraint.typeID == TECS_TypeID.TECS_FLOAT)
		{
			min = ValueFactory.getValue(tecsConstraint.floatMinMax.min);
			max = ValueFactory.getValue(tecsConstraint.floatMinMax.max);
			rc = new NumberRangeChecker(min,max);
		}
		else if (tecsConstraint.typeID == TECS_TypeID.TECS_UNSIGNED)
		{
			min = ValueFactory.getValue(new UnsignedInt32(tecsConstraint.unsMinMax.min));
			max = ValueFactory.getValue(new UnsignedInt32(tecsConstraint.unsMinMax.max));
			rc = new NumberRangeChecker(min,max);
		}
		else if (tecsConstraint.typeID == TECS_TypeID.TECS_UNSLONG)
		{
			min = ValueFactory.getValue(new UnsignedInt64(tecsConstraint.unslMinMax.min));
			max = ValueFactory.getValue(new UnsignedInt64(tecsConstraint.unslMinMax.max));
			rc = new NumberRangeChecker(min,max);
		}
		else if (tecsConstraint.typeID == TECS_TypeID.TECS_RATIONAL)
		{
			// One scratch TECS_Value is reused: min is fully built from it before its
			// rationalValue is switched to the max bound.
			TECS_Value valueTemp = new TECS_Value();
			valueTemp.typeID = TECS_TypeID.TECS_RATIONAL;
			valueTemp.rationalValue = tecsConstraint.rationalMinMax.min;
			min = convert(valueTemp);
			valueTemp.rationalValue = tecsConstraint.rationalMinMax.max;
			max = convert(valueTemp);
			rc = new NumberRangeChecker(min,max);
		}
		else if (tecsConstraint.typeID == TECS_TypeID.TECS_STRING)
		{
			// The string checker is rebuilt from maxLength alone, wrapped as UnsignedInt32.
			size = tecsConstraint.maxLength;
			rc = new StringRangeChecker(new UnsignedInt32(size));
		}
			

		return rc;
	}

	/**
	 * The id string becomes a new Id, and the integer status is resolved against the table, then
	 * messages.
	 */
	private IdStatus convert(TECS_IdStatus idStatus, StatusCodeSet messages) {
		return new IdStatus(new Id(idStatus.id),convert(idStatus.statusCode,messages));
	}

	/**
	 * Reverse lookup: a linear scan returns the first table key whose TECS code equals the input,
	 * for example TECS_ERR_NOT_FOUND gives PARAMETER_NOT_FOUND. If none matches, messages decides
	 * the result.
	 */
	private StatusCode convert(int statusCode, StatusCodeSet messages) {
		Iterator iter = statusCodes.keySet().iterator();
		
		while(iter.hasNext()) {
			StatusCode element = (StatusCode)iter.next();
			if(statusCodes.get(element).intValue() == statusCode) {
				return element;
			}
		}
		
		return messages.get(statusCode);
	}

	/**
	 * Decodes each TECS_IdStatus in order, using messages for codes not in the table.
	 */
	public IdStatus[] convert(TECS_IdStatusArray result,
			StatusCodeSet messages) {
		IdStatus[] idStatusArray = new IdStatus[result.value.length];
		for(int i = 0; i < idStatusArray.length; i++) {
			idStatusArray[i] = convert(result.value[i],messages);
		}
		return idStatusArray;
	}
	
	/**
	 * Decodes each value/status entry in order, using messages for codes not in the table.
	 */
	public IdValueStatus[] convert(TECS_ValueStatusArray result, StatusCodeSet messages) {
		IdValueStatus[] arr = new IdValueStatus[result.value.length];
		for(int i = 0; i < arr.length; i++) {
			arr[i] = convert(result.value[i],messages);
		}
		return arr;
	}

	/**
	 * Status and value are decoded independently, so an unknown value type throws even when the
	 * status is valid.
	 */
	private IdValueStatus convert(TECS_ValueStatus status, StatusCodeSet messages) {
		return new IdValueStatus(convert(status.status,messages),convert(status.value));
	} 

	/**
	 * Decodes each info/status entry in order, using statusCodeSet for codes not in the table.
	 */
	public IdInfoStatus[] convert(TECS_InfoStatusArray result,
			StatusCodeSet statusCodeSet) {
		IdInfoStatus[] idInfoStatus = new IdInfoStatus[result.value.length];
		for(int i = 0; i < idInfoStatus.length; i++) {
			idInfoStatus[i] = convert(result.value[i],statusCodeSet);
		}
		return idInfoStatus;
		
	}

	private IdInfoStatus convert(TECS_InfoStatus status,
			StatusCodeSet statusCodeSet) {
		// The info is decoded by infoTypeID, and the status through the table or statusCodeSet.
		return new IdInfoStatus(convert(status.status,statusCodeSet),convert(status.info));
	}

	/**
	 * Each TECS_Value is decoded by convert(TECS_Value), so one unknown typeID aborts the whole
	 * array with IllegalArgumentException.
	 */
	public Value[] convert(TECS_ValueArray array) {
		Value[] values = new Value[array.value.length];
		for(int i = 0; i < values.length; i++) {
			values[i] = convert(array.value[i]);
		}
		return values;
	}


	/**
	 * Decodes each id/info pair in order through the private convert(TECS_IdInfoPair).
	 */
	public IdInfo[] convert(TECS_IdInfoPairArray tecsIdInfoPairArray) {
		IdInfo[] idInfos = new IdInfo[tecsIdInfoPairArray.value.length];
		for(int i = 0; i < idInfos.length; i++) {
			idInfos[i] = convert(tecsIdInfoPairArray.value[i]);
		}
		return idInfos;
	}

	private IdInfo convert(TECS_IdInfoPair tecsIdInfoPair) {
		return new IdInfo(new Id(tecsIdInfoPair.id),convert(tecsIdInfoPair.info));
	}

	/**
	 * Decodes each entry in order through the private convert(TECS_IdInfoValue).
	 */
	public IdInfoValue[] convert(TECS_IdInfoValueArray tecsIdInfoValueArray) {
		IdInfoValue[] returnIdInfoValueArray = new IdInfoValue[tecsIdInfoValueArray.value.length];
		for(int i = 0; i < returnIdInfoValueArray.length; i++) {
			returnIdInfoValueArray[i] = convert(tecsIdInfoValueArray.value[i]);
		}
		return returnIdInfoValueArray;
	}

	/**
	 * The id string becomes a new Id, and the nested pair is decoded by
	 * convert(TECS_InfoValuePair).
	 */
	private IdInfoValue convert(TECS_IdInfoValue value) {
		return new IdInfoValue(new Id(value.id),convert(value.infoValuePair));
	}
	
	
	
}
