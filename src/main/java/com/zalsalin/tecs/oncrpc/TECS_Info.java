/*
 * Tagged union over XDR: infoTypeID is written first and selects which one of paramInfo,
 * groupParamInfo or nullInfo follows it. Decoding sets only the selected member and leaves the
 * others as before. Encoding needs that member to be non-null.
 */
package com.zalsalin.tecs.oncrpc;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class TECS_Info implements XdrAble
{
	public int infoTypeID;
	public TECS_Parameter_Info paramInfo;
	public TECS_Group_Parameter_Info groupParamInfo;
	public TECS_NullInfo nullInfo;

	public TECS_Info()
	{
	}

	public TECS_Info(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		xdr.xdrEncodeInt(infoTypeID);
		// An infoTypeID outside 0 to 2 writes only the tag. A tag of 1 writes the tag and then the
		// TECS_Group_Parameter_Info fields.
		switch(infoTypeID)
		{
			case TECS_InfoTypeID.TECS_PARAMETERINFO:	paramInfo.xdrEncode(xdr); break;
			case TECS_InfoTypeID.TECS_GROUPPARAMETERINFO:	groupParamInfo.xdrEncode(xdr); break;
			case TECS_InfoTypeID.TECS_NULLINFO:	nullInfo.xdrEncode(xdr); break;
		}
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		infoTypeID = xdr.xdrDecodeInt();
		switch(infoTypeID)
		{
			case TECS_InfoTypeID.TECS_PARAMETERINFO:	paramInfo = new TECS_Parameter_Info(xdr); break;
			case TECS_InfoTypeID.TECS_GROUPPARAMETERINFO:	groupParamInfo = new TECS_Group_Parameter_Info(xdr); break;
			case TECS_InfoTypeID.TECS_NULLINFO:	nullInfo = new TECS_NullInfo(xdr); break;
		}
	}
}
