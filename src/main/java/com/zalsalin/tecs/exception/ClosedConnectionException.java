package com.zalsalin.tecs.exception;

import com.zalsalin.parameter.StatusCode;

/**
 * This exception is thrown when any TecsClientCommands method
 * is invoked on a closed connection.
 */
public class ClosedConnectionException extends TecsParameterViewException {

	/**
	 * Fixed code: every closed-connection failure is reported as a protocol disconnect.
	 */
	public StatusCode getStatusCode() {
		return StatusCode.PROTOCOL_DISCONNECTED;
	}

}
