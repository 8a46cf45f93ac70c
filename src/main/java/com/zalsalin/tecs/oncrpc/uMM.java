/*
 * Carries two ints, min and max, to and from XDR form, and its eight-byte wire layout matches iMM
 * exactly.
 */
package com.zalsalin.tecs.oncrpc;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class uMM implements XdrAble {
	public int min;
	public int max;

	public uMM() {
	}

	public uMM(XdrDecodingStream xdr) throws OncRpcException,
			java.io.IOException {
		xdrDecode(xdr);
	}

	/**
	 * Both values use the signed XDR int call, min before max, which is the order xdrDecode
	 * expects.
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
// End of uMM.java
