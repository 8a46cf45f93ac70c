/*
 * Pairs a string id with a TECS_Info and moves them over XDR, with the id first. Decoding builds a
 * fresh TECS_Info from the stream, and encoding needs info to be non-null.
 */
package com.zalsalin.tecs.oncrpc;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class TECS_IdInfoPair implements XdrAble
{
	public String id;
	public TECS_Info info;

	public TECS_IdInfoPair()
	{
	}

	public TECS_IdInfoPair(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		xdr.xdrEncodeString(id);
		info.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		id = xdr.xdrDecodeString();
		info = new TECS_Info(xdr);
	}
}
