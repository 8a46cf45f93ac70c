package com.zalsalin.tecs.exception;

import com.zalsalin.parameter.StatusCode;

/**
 * This exception is thrown when TecsParameterView
 * makes a call to a framework method and the framework
 * throws an exception due to an unknown internal error.
 */
public class InternalConnectorException extends TecsParameterViewException {

	public InternalConnectorException(Exception e) {
		super(e);
	}

	/**
	 * Several exceptions share PROTOCOL_ERROR, so the code alone does not identify this case.
	 */
	public StatusCode getStatusCode() {
		return StatusCode.PROTOCOL_ERROR;
	}

}
