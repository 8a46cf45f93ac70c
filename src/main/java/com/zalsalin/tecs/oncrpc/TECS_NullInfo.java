package com.zalsalin.tecs.oncrpc;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * The body of a TECS_NULLINFO TECS_Info: one 32-bit int, nothing, which carries no meaning.
 */
public class TECS_NullInfo implements XdrAble
{
	public int nothing;

	public TECS_NullInfo()
	{
	}

	public TECS_NullInfo(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		xdr.xdrEncodeInt(nothing);
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		nothing = xdr.xdrDecodeInt();
	}
}
