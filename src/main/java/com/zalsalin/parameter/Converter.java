package com.zalsalin.parameter;

/**
 * Visitor over the parameter types: each type's accept calls the convert method for its own class,
 * which turns it into another form (for instance a wire type).
 */
public interface Converter {

	Object convert(Id id);

	Object convert(IdInfo idInfo);

	Object convert(IdInfoStatus idInfoStatus);

	Object convert(IdInfoValue idInfoValue);

	Object convert(IdInfoValueStatus idInfoValueStatus);

	Object convert(IdStatus idStatus);

	Object convert(IdValue idValue);

	Object convert(IdValueStatus idValueStatus);

	Object convert(InfoValue infoValue);

	Object convert(NumberRangeChecker numberRangeChecker);

	Object convert(StringRangeChecker stringRangeChecker);

	Object convert(ParameterInfo parameterInfo);

	Object convert(ParameterGroupInfo parameterGroupInfo);

	Object convert(NumberValue numberValue);

	Object convert(StringValue stringValue);

	Object convert(NullValue nullValue);

	Object convert(NullInfo nullInfo);

	Object convert(ValueType valueType);

	Object convert(StatusCode statusCode);
}
