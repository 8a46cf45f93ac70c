package com.zalsalin.parameter.exception;

import com.zalsalin.parameter.IdInfoStatus;

/**
 * Thrown by a ParameterSet when a request failed for some ids. It holds the outcome of the
 * requested ids, in request order.
 */
public class IdInfoStatusException extends Exception {

	private final IdInfoStatus[] statusArray;

	public IdInfoStatusException(IdInfoStatus[] statusArray) {
		super(java.util.Arrays.asList(statusArray).toString());
		this.statusArray = statusArray;
	}

	/**
	 * Returns the outcome of the requested ids, in request order.
	 */
	public IdInfoStatus[] getStatusArray() {
		return statusArray;
	}
}
