/*
 * Reads and writes a tagged constraint over XDR. The int typeID goes first and picks the single
 * member that follows it, which is one of the range objects or maxLength. Decoding fills only that
 * member and leaves the rest as they were. Encoding needs the member that matches typeID to be
 * non-null.
 */
package com.zalsalin.tecs.oncrpc;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class TECS_Constraint implements XdrAble
{
	public int typeID;
	public iMM intMinMax;
	public uMM unsMinMax;
	public lMM longMinMax;
	public fMM floatMinMax;
	public dMM doubleMinMax;
	public int maxLength;
	public rMM rationalMinMax;
	public ulMM unslMinMax;

	public TECS_Constraint()
	{
	}

	public TECS_Constraint(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		xdr.xdrEncodeInt(typeID);
		// A tag with no case here, such as TECS_NULL (8), is written alone. TECS_STRING (7) with
		// maxLength 32 writes the ints 7 and then 32.
		switch(typeID)
		{
			case TECS_TypeID.TECS_INTEGER:	intMinMax.xdrEncode(xdr); break;
			case TECS_TypeID.TECS_UNSIGNED:	unsMinMax.xdrEncode(xdr); break;
			case TECS_TypeID.TECS_LONG:	longMinMax.xdrEncode(xdr); break;
			case TECS_TypeID.TECS_UNSLONG:	unslMinMax.xdrEncode(xdr); break;
			case TECS_TypeID.TECS_FLOAT:	floatMinMax.xdrEncode(xdr); break;
			case TECS_TypeID.TECS_DOUBLE:	doubleMinMax.xdrEncode(xdr); break;
			case TECS_TypeID.TECS_RATIONAL:	rationalMinMax.xdrEncode(xdr); break;
			case TECS_TypeID.TECS_STRING:	xdr.xdrEncodeInt(maxLength); break;
		}
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		typeID = xdr.xdrDecodeInt();
		// The reads must follow the order xdrEncode writes in, tag first. An unmatched tag reads
		// nothing more.
		switch(typeID)
		{
			case TECS_TypeID.TECS_INTEGER:	intMinMax = new iMM(xdr); break;
			case TECS_TypeID.TECS_UNSIGNED:	unsMinMax = new uMM(xdr); break;
			case TECS_TypeID.TECS_LONG:	longMinMax = new lMM(xdr); break;
			case TECS_TypeID.TECS_UNSLONG:	unslMinMax = new ulMM(xdr); break;
			case TECS_TypeID.TECS_FLOAT:	floatMinMax = new fMM(xdr); break;
			case TECS_TypeID.TECS_DOUBLE:	doubleMinMax = new dMM(xdr); break;
			case TECS_TypeID.TECS_RATIONAL:	rationalMinMax = new rMM(xdr); break;
			case TECS_TypeID.TECS_STRING:	maxLength = xdr.xdrDecodeInt(); break;
		}
	}
}
