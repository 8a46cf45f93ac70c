/*
 * Carries two doubles, min and max, to and from XDR form, where the pair takes 16 bytes, eight per
 * value.
 */
package com.zalsalin.tecs.oncrpc;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class dMM implements XdrAble {
	public double min;
	public double max;

	public dMM() {
	}

	public dMM(XdrDecodingStream xdr) throws OncRpcException,
			java.io.IOException {
		xdrDecode(xdr);
	}

	/**
	 * Min goes first, and xdrDecode reads in that same order, so both methods must change
	 * together.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
			java.io.IOException {
		xdr.xdrEncodeDouble(min);
		xdr.xdrEncodeDouble(max);
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
			java.io.IOException {
		min = xdr.xdrDecodeDouble();
		max = xdr.xdrDecodeDouble();
	}

}
// End of dMM.java
