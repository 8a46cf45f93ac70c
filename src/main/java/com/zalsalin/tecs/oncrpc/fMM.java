/*
 * Carries two floats, min and max, to and from XDR form, where the pair takes eight bytes, four
 * per value.
 */
package com.zalsalin.tecs.oncrpc;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class fMM implements XdrAble {
	public float min;
	public float max;

	public fMM() {
	}

	/**
	 * Decodes at once from the stream's current position, reading min first and then max.
	 */
	public fMM(XdrDecodingStream xdr) throws OncRpcException,
			java.io.IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
			java.io.IOException {
		xdr.xdrEncodeFloat(min);
		xdr.xdrEncodeFloat(max);
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
			java.io.IOException {
		min = xdr.xdrDecodeFloat();
		max = xdr.xdrDecodeFloat();
	}

}
// End of fMM.java
