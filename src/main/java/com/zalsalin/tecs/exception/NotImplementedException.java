package com.zalsalin.tecs.exception;

import com.zalsalin.parameter.StatusCode;

/**
 * This exception is thrown when a TecsClientCommands
 * method is invoked that is not implemented.
 */
public class NotImplementedException extends TecsParameterViewException {

	public NotImplementedException(Exception exception) {
		super(exception);
	}

	public NotImplementedException() {
		super();
	}

	/**
	 * The distinct code lets callers tell unsupported operations apart from protocol failures.
	 */
	public StatusCode getStatusCode() {
		return StatusCode.PROTOCOL_FUNCTION_NOT_IMPLEMENTED;
	}

}
