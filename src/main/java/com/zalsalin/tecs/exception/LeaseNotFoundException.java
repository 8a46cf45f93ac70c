package com.zalsalin.tecs.exception;

import com.zalsalin.parameter.StatusCode;

/**
 * This exception is thrown any method is called on a TecsClientCommands
 * with a lease exchange Id which does not correspond to an 
 * existing lease or the lease has expired.
 */
public class LeaseNotFoundException extends TecsParameterViewException {

	/**
	 * Reports the generic protocol error; there is no lease-specific status code.
	 */
	public StatusCode getStatusCode() {
		return StatusCode.PROTOCOL_ERROR;
	}

}
