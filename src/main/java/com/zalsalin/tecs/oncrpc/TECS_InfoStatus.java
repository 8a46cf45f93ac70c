/*
 * Sends a TECS_IdStatus, which is an id and a status code, followed by a TECS_Info. Decoding must
 * read them in that same order, and both members must be set before encoding.
 */
package com.zalsalin.tecs.oncrpc;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class TECS_InfoStatus implements XdrAble
{
	public TECS_IdStatus status;
	public TECS_Info info;

	public TECS_InfoStatus()
	{
	}

	public TECS_InfoStatus(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		status.xdrEncode(xdr);
		info.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		status = new TECS_IdStatus(xdr);
		info = new TECS_Info(xdr);
	}
}
