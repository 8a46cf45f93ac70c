/*
 * Sends a TECS_IdStatus and then a TECS_Value over XDR. Decoding reads them in the same order, and
 * both must be set before encoding.
 */
package com.zalsalin.tecs.oncrpc;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class TECS_ValueStatus implements XdrAble
{
	public TECS_IdStatus status;
	public TECS_Value value;

	public TECS_ValueStatus()
	{
	}

	public TECS_ValueStatus(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		status.xdrEncode(xdr);
		value.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		status = new TECS_IdStatus(xdr);
		value = new TECS_Value(xdr);
	}
}
