/*
 * Combines a TECS_IdStatus with a TECS_InfoValuePair. On the wire this gives id, statusCode, info
 * and value in that order, and decoding mirrors it exactly.
 */
package com.zalsalin.tecs.oncrpc;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class TECS_InfoValuePairStatus implements XdrAble
{
	public TECS_IdStatus status;
	public TECS_InfoValuePair infoValuePair;

	public TECS_InfoValuePairStatus()
	{
	}

	public TECS_InfoValuePairStatus(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		status.xdrEncode(xdr);
		infoValuePair.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		status = new TECS_IdStatus(xdr);
		infoValuePair = new TECS_InfoValuePair(xdr);
	}
}
