/*
 * Moves an array of TECS_IdStatus records to and from an XDR stream. The decoding constructor
 * fills value at once, and the no-argument one leaves it null until it is set.
 */
package com.zalsalin.tecs.oncrpc;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * XDR variable-length array: a 32-bit count, then each TECS_IdStatus in order.
 */
public class TECS_IdStatusArray implements XdrAble
{
	public TECS_IdStatus[] value;

	public TECS_IdStatusArray()
	{
	}

	public TECS_IdStatusArray(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		// The count and the element loop both read value, so a null array or a null element stops
		// encoding with a NullPointerException.
		xdr.xdrEncodeInt(value.length);
		for(int i = 0; i < value.length; i++)
		{
			value[i].xdrEncode(xdr);
		}
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		int size = xdr.xdrDecodeInt();
		// The count read here sizes the new array; each element is then decoded in turn from the
		// same stream.
		value = new TECS_IdStatus[size];
		for(int i = 0; i < size; i++)
		{
			value[i] = new TECS_IdStatus(xdr);
		}
	}
}
