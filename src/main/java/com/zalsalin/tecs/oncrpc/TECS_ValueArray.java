/*
 * Moves an array of TECS_Value unions to and from an XDR stream. Each element encodes and decodes
 * itself, so this class only frames the elements with their count.
 */
package com.zalsalin.tecs.oncrpc;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

/**
 * XDR variable-length array: a 32-bit count, then each TECS_Value as its tagged union.
 */
public class TECS_ValueArray implements XdrAble
{
	public TECS_Value[] value;

	public TECS_ValueArray()
	{
	}

	public TECS_ValueArray(TECS_Value[] value)
	{
		// The given array is kept as it is, not copied, so later changes to it show up in the next
		// encode.
		this.value = value;
	}

	public TECS_ValueArray(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		// A null value array, or a null element in it, fails with a NullPointerException.
		xdr.xdrEncodeInt(value.length);
		for(int i = 0; i < value.length; i++)
		{
			value[i].xdrEncode(xdr);
		}
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		int size = xdr.xdrDecodeInt();
		// The count from the stream sizes the new array, which replaces value; a negative count
		// throws before any element is read.
		value = new TECS_Value[size];
		for(int i = 0; i < size; i++)
		{
			value[i] = new TECS_Value(xdr);
		}
	}
}
