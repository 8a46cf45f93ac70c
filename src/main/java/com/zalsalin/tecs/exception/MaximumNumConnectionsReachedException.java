package com.zalsalin.tecs.exception;

import com.zalsalin.parameter.StatusCode;

/**
 * This exception is thrown on the providing side when a new
 * connection is attempted to a TecsClientCommands, but the maximum
 * number of allowed connections has been reached.
 */
public class MaximumNumConnectionsReachedException extends TecsException {

	public MaximumNumConnectionsReachedException(Exception e) {
		super(e);
	}

	public MaximumNumConnectionsReachedException() {
		super();
	}

	/**
	 * Declared here, not inherited as abstract, because this class extends TecsException rather
	 * than TecsParameterViewException.
	 */
	public StatusCode getStatusCode() {
		return StatusCode.PROTOCOL_ERROR;
	}

}
