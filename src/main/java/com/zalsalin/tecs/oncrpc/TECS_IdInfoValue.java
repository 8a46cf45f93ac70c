/*
 * Moves a string id and then a TECS_InfoValuePair over XDR. The pair itself writes an info and
 * then a value, so the stream holds id, info and value in that order.
 */
package com.zalsalin.tecs.oncrpc;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class TECS_IdInfoValue implements XdrAble
{
	public String id;
	public TECS_InfoValuePair infoValuePair;

	public TECS_IdInfoValue()
	{
	}

	public TECS_IdInfoValue(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		xdr.xdrEncodeString(id);
		infoValuePair.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		id = xdr.xdrDecodeString();
		infoValuePair = new TECS_InfoValuePair(xdr);
	}
}
