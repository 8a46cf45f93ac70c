/*
 * Moves an array of TECS_String wrappers to and from an XDR stream. Each element writes itself as
 * one XDR string, so ["abc"] takes 4 bytes of count plus 8 bytes for the string, 12 in all.
 */
package com.zalsalin.tecs.oncrpc;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * XDR variable-length array: a 32-bit count, then each TECS_String as one XDR string. An empty
 * array takes 4 bytes.
 */
public class TECS_StringArray implements XdrAble
{
	public TECS_String[] value;

	public TECS_StringArray()
	{
	}

	public TECS_StringArray(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		// value must not be null and must hold no null element, otherwise encoding stops with a
		// NullPointerException.
		xdr.xdrEncodeInt(value.length);
		for(int i = 0; i < value.length; i++)
		{
			value[i].xdrEncode(xdr);
		}
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		int size = xdr.xdrDecodeInt();
		// Each decode builds a new array of the count that was read; a negative count throws
		// NegativeArraySizeException.
		value = new TECS_String[size];
		for(int i = 0; i < size; i++)
		{
			value[i] = new TECS_String(xdr);
		}
	}
}
