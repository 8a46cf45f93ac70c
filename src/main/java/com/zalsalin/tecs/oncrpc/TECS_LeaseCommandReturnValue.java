/*
 * Two XDR ints, statusCode and then leaseDuration, each four bytes wide, so a full record is eight
 * bytes. xdrDecode reads them back in the same order.
 */
package com.zalsalin.tecs.oncrpc;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class TECS_LeaseCommandReturnValue implements XdrAble
{
	public int statusCode;
	public int leaseDuration;

	public TECS_LeaseCommandReturnValue()
	{
	}

	public TECS_LeaseCommandReturnValue(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		xdr.xdrEncodeInt(statusCode);
		xdr.xdrEncodeInt(leaseDuration);
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		statusCode = xdr.xdrDecodeInt();
		leaseDuration = xdr.xdrDecodeInt();
	}
}
