package com.zalsalin.tecs.exception;

import com.zalsalin.parameter.StatusCode;

/**
 * This exception is thrown when the remote host cannot be reached.
 */
public class HostNotRespondingException extends TecsParameterViewException {

	public HostNotRespondingException(Exception e) {
		super(e);
	}

	/**
	 * Fixed code, whatever cause was passed to the constructor.
	 */
	public StatusCode getStatusCode() {
		return StatusCode.PROTOCOL_NOT_RESPONDING;
	}

}
