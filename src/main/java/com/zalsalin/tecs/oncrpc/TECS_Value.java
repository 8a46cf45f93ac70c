/*
 * Tagged value over XDR: an int typeID comes first and selects the single field written or read
 * after it. Only the field matching typeID carries data. Decoding fills just that field and leaves
 * the others untouched, and encoding sends nothing for the rest.
 */
package com.zalsalin.tecs.oncrpc;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class TECS_Value implements XdrAble
{
	public int typeID;
	public int intValue;
	/**
	 * The unsigned fields are signed Java types that carry the same 32 or 64 bits. An unsigned
	 * 4294967295 therefore reads back as -1.
	 */
	public int unsignedValue;
	public long longValue;
	public long unsLongValue;
	public float floatValue;
	public double doubleValue;
	public TECS_Rational rationalValue;
	public String stringValue;
	public TECS_Null nullValue;

	public TECS_Value()
	{
	}

	public TECS_Value(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		xdr.xdrEncodeInt(typeID);
		// For TECS_INTEGER (0) with intValue 5, this writes the XDR ints 0 and 5, eight bytes in
		// all. The long cases add an eight-byte value after the tag, and an unmatched tag writes
		// only itself.
		switch(typeID)
		{
			case TECS_TypeID.TECS_INTEGER:	xdr.xdrEncodeInt(intValue); break;
			case TECS_TypeID.TECS_UNSIGNED:	xdr.xdrEncodeInt(unsignedValue); break;
			case TECS_TypeID.TECS_LONG:	xdr.xdrEncodeLong(longValue); break;
			case TECS_TypeID.TECS_UNSLONG:	xdr.xdrEncodeLong(unsLongValue); break;
			case TECS_TypeID.TECS_FLOAT:	xdr.xdrEncodeFloat(floatValue); break;
			case TECS_TypeID.TECS_DOUBLE:	xdr.xdrEncodeDouble(doubleValue); break;
			case TECS_TypeID.TECS_RATIONAL:	rationalValue.xdrEncode(xdr); break;
			case TECS_TypeID.TECS_STRING:	xdr.xdrEncodeString(stringValue); break;
			case TECS_TypeID.TECS_NULL:	nullValue.xdrEncode(xdr); break;
		}
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		typeID = xdr.xdrDecodeInt();
		switch(typeID)
		{
			case TECS_TypeID.TECS_INTEGER:	intValue = xdr.xdrDecodeInt(); break;
			case TECS_TypeID.TECS_UNSIGNED:	unsignedValue = xdr.xdrDecodeInt(); break;
			case TECS_TypeID.TECS_LONG:	longValue = xdr.xdrDecodeLong(); break;
			case TECS_TypeID.TECS_UNSLONG:	unsLongValue = xdr.xdrDecodeLong(); break;
			case TECS_TypeID.TECS_FLOAT:	floatValue = xdr.xdrDecodeFloat(); break;
			case TECS_TypeID.TECS_DOUBLE:	doubleValue = xdr.xdrDecodeDouble(); break;
			case TECS_TypeID.TECS_RATIONAL:	rationalValue = new TECS_Rational(xdr); break;
			case TECS_TypeID.TECS_STRING:	stringValue = xdr.xdrDecodeString(); break;
			case TECS_TypeID.TECS_NULL:	nullValue = new TECS_Null(xdr); break;
		}
	}
}
