/*
 * Carries two ints, min and max, to and from XDR form as eight bytes, four per value.
 */
package com.zalsalin.tecs.oncrpc;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class iMM implements XdrAble {
	public int min;
	public int max;

	public iMM() {
	}

	public iMM(XdrDecodingStream xdr) throws OncRpcException,
			java.io.IOException {
		xdrDecode(xdr);
	}

	/**
	 * The order is min then max here and in xdrDecode, and changing one side alone would swap the
	 * values.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
			java.io.IOException {
		xdr.xdrEncodeInt(min);
		xdr.xdrEncodeInt(max);
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
			java.io.IOException {
		min = xdr.xdrDecodeInt();
		max = xdr.xdrDecodeInt();
	}

}
// End of iMM.java
