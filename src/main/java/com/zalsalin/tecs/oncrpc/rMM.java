/*
 * Carries two TECS_Rational values, min and max, and each one encodes and decodes itself in turn,
 * min first.
 */
package com.zalsalin.tecs.oncrpc;

import org.acplt.oncrpc.OncRpcException;
import org.acplt.oncrpc.XdrAble;
import org.acplt.oncrpc.XdrDecodingStream;
import org.acplt.oncrpc.XdrEncodingStream;

public class rMM implements XdrAble {
	public TECS_Rational min;
	public TECS_Rational max;

	public rMM() {
	}

	public rMM(XdrDecodingStream xdr) throws OncRpcException,
			java.io.IOException {
		xdrDecode(xdr);
	}

	/**
	 * Both fields must be set first, since the no-argument constructor leaves them null and this
	 * would then throw NullPointerException.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
			java.io.IOException {
		min.xdrEncode(xdr);
		max.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
			java.io.IOException {
		min = new TECS_Rational(xdr);
		max = new TECS_Rational(xdr);
	}

}
// End of rMM.java
