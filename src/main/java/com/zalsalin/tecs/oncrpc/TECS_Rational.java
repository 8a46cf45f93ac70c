/*
 * A fraction sent as two XDR ints, numer and then denom. For example, 3/4 goes out as 3 followed
 * by 4, with no reduction or check done here.
 */
package com.zalsalin.tecs.oncrpc;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class TECS_Rational implements XdrAble
{
	public int numer;
	public int denom;

	public TECS_Rational()
	{
	}

	public TECS_Rational(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		xdr.xdrEncodeInt(numer);
		xdr.xdrEncodeInt(denom);
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		numer = xdr.xdrDecodeInt();
		denom = xdr.xdrDecodeInt();
	}
}
