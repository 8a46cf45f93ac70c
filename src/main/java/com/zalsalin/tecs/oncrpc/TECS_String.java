package com.zalsalin.tecs.oncrpc;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * One XDR string: a 32-bit length, then the bytes padded to a multiple of 4. For example, "abc"
 * takes 4+3+1 pad bytes, 8 in all.
 */
public class TECS_String implements XdrAble
{
	public String value;

	public TECS_String()
	{
	}

	public TECS_String(String value)
	{
		this.value = value;
	}

	public TECS_String(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		xdr.xdrEncodeString(value);
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		value = xdr.xdrDecodeString();
	}
}
