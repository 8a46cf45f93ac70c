/*
 * Serializes a group description over XDR in a fixed order: flags, then maxNumElements, then the
 * nested elementInfoTemplate. xdrDecode reads the same three items in that order, and xdrEncode
 * needs elementInfoTemplate to be non-null.
 */
package com.zalsalin.tecs.oncrpc;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class TECS_Group_Parameter_Info implements XdrAble
{
	public int flags;
	public int maxNumElements;
	public TECS_Parameter_Info elementInfoTemplate;

	public TECS_Group_Parameter_Info()
	{
	}

	public TECS_Group_Parameter_Info(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		xdr.xdrEncodeInt(flags);
		xdr.xdrEncodeInt(maxNumElements);
		elementInfoTemplate.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		flags = xdr.xdrDecodeInt();
		maxNumElements = xdr.xdrDecodeInt();
		elementInfoTemplate = new TECS_Parameter_Info(xdr);
	}
}
