/*
 * Moves a TECS_Info and then a TECS_Value over XDR. Both are rebuilt fresh on decode, and both
 * must be non-null to encode.
 */
package com.zalsalin.tecs.oncrpc;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class TECS_InfoValuePair implements XdrAble
{
	public TECS_Info info;
	public TECS_Value value;

	public TECS_InfoValuePair()
	{
	}

	public TECS_InfoValuePair(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		info.xdrEncode(xdr);
		value.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		info = new TECS_Info(xdr);
		value = new TECS_Value(xdr);
	}
}
