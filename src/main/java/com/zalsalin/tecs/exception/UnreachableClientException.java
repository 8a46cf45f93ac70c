/*
 * Exception with an optional cause; whichever constructor is used, getStatusCode reports
 * PROTOCOL_ERROR.
 */
package com.zalsalin.tecs.exception;

import com.zalsalin.parameter.StatusCode;

public class UnreachableClientException extends TecsParameterViewException {

	public UnreachableClientException(Exception e) {
		super(e);
	}

	public UnreachableClientException() {
		super();
	}

	public StatusCode getStatusCode() {
		return StatusCode.PROTOCOL_ERROR;
	}

}
