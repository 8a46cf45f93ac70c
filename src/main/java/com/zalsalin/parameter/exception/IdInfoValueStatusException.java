package com.zalsalin.parameter.exception;

import com.zalsalin.parameter.IdInfoValueStatus;

/**
 * Thrown by a ParameterSet when a request failed for some ids. It holds the outcome of the
 * requested ids, in request order.
 */
public class IdInfoValueStatusException extends Exception {

	private final IdInfoValueStatus[] statusArray;

	public IdInfoValueStatusException(IdInfoValueStatus[] statusArray) {
		super(java.util.Arrays.asList(statusArray).toString());
		this.statusArray = statusArray;
	}

	/**
	 * Returns the outcome of the requested ids, in request order.
	 */
	public IdInfoValueStatus[] getStatusArray() {
		return statusArray;
	}
}
