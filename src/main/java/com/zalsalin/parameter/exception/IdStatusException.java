package com.zalsalin.parameter.exception;

import com.zalsalin.parameter.IdStatus;

/**
 * Thrown by a ParameterSet when a request failed for some ids. It holds the outcome of the
 * ids that failed.
 */
public class IdStatusException extends Exception {

	private final IdStatus[] statusArray;

	public IdStatusException(IdStatus[] statusArray) {
		super(java.util.Arrays.asList(statusArray).toString());
		this.statusArray = statusArray;
	}

	/**
	 * Returns the outcome of the ids that failed.
	 */
	public IdStatus[] getStatusArray() {
		return statusArray;
	}
}
