package com.zalsalin.parameter.exception;

import com.zalsalin.parameter.IdValueStatus;

/**
 * Thrown by a ParameterSet when a request failed for some ids. It holds the outcome of the
 * requested ids, in request order.
 */
public class IdValueStatusException extends Exception {

	private final IdValueStatus[] statusArray;

	public IdValueStatusException(IdValueStatus[] statusArray) {
		super(java.util.Arrays.asList(statusArray).toString());
		this.statusArray = statusArray;
	}

	/**
	 * Returns the outcome of the requested ids, in request order.
	 */
	public IdValueStatus[] getStatusArray() {
		return statusArray;
	}
}
