/*
 * Carries two longs, min and max, to and from XDR form, each written as a 64-bit hyper, 16 bytes
 * in all.
 */
package com.zalsalin.tecs.oncrpc;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class lMM implements XdrAble {
	public long min;
	public long max;

	public lMM() {
	}

	/**
	 * Decodes at once, reading min before max from the stream's current position.
	 */
	public lMM(XdrDecodingStream xdr) throws OncRpcException,
			java.io.IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
			java.io.IOException {
		xdr.xdrEncodeLong(min);
		xdr.xdrEncodeLong(max);
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
			java.io.IOException {
		min = xdr.xdrDecodeLong();
		max = xdr.xdrDecodeLong();
	}

}
// End of lMM.java
