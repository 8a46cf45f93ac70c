/*
 * Carries a string id followed by an int statusCode over XDR. The same layout opens
 * TECS_InfoStatus, TECS_InfoValuePairStatus and TECS_ValueStatus, which each embed this type
 * first.
 */
package com.zalsalin.tecs.oncrpc;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class TECS_IdStatus implements XdrAble
{
	public String id;
	public int statusCode;

	public TECS_IdStatus()
	{
	}

	public TECS_IdStatus(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		xdr.xdrEncodeString(id);
		xdr.xdrEncodeInt(statusCode);
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		id = xdr.xdrDecodeString();
		statusCode = xdr.xdrDecodeInt();
	}
}
