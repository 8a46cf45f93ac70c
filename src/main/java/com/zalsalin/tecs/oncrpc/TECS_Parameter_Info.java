/*
 * Serializes flags, then valueType, then a TECS_Constraint over XDR. valueType is written
 * separately from the constraint's own typeID, and nothing here checks that the two agree.
 */
package com.zalsalin.tecs.oncrpc;

import java.io.IOException;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class TECS_Parameter_Info implements XdrAble
{
	public int flags;
	public int valueType;
	public TECS_Constraint constraint;

	public TECS_Parameter_Info()
	{
	}

	public TECS_Parameter_Info(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		xdr.xdrEncodeInt(flags);
		xdr.xdrEncodeInt(valueType);
		constraint.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		flags = xdr.xdrDecodeInt();
		valueType = xdr.xdrDecodeInt();
		constraint = new TECS_Constraint(xdr);
	}
}
