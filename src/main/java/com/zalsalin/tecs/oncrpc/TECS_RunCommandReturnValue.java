/*
 * Sends the int statusCode followed by a TECS_ValueArray over XDR. Decode reads them in the same
 * order, and values must be non-null to encode.
 */
package com.zalsalin.tecs.oncrpc;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class TECS_RunCommandReturnValue implements XdrAble
{
	public int statusCode;
	public TECS_ValueArray values;

	public TECS_RunCommandReturnValue()
	{
	}

	public TECS_RunCommandReturnValue(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		xdr.xdrEncodeInt(statusCode);
		values.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		statusCode = xdr.xdrDecodeInt();
		values = new TECS_ValueArray(xdr);
	}
}
