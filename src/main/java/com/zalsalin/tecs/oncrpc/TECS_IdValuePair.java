/*
 * Moves a string id and then a TECS_Value over XDR. How many bytes follow the id depends on the
 * value's own type tag, and decoding reads in the same order encoding writes.
 */
package com.zalsalin.tecs.oncrpc;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class TECS_IdValuePair implements XdrAble
{
	public String id;
	public TECS_Value value;

	public TECS_IdValuePair()
	{
	}

	public TECS_IdValuePair(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		xdr.xdrEncodeString(id);
		value.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		id = xdr.xdrDecodeString();
		value = new TECS_Value(xdr);
	}
}
