/*
 * Abstract base whose subclasses each report a StatusCode through getStatusCode; constructors only
 * forward an optional cause.
 */
package com.zalsalin.tecs.exception;

import com.zalsalin.parameter.StatusCode;

/**
 * Superclass for all exceptions thrown by TecsParameterView
 */
public abstract class TecsParameterViewException extends TecsException {

	public TecsParameterViewException(Exception e) {
		super(e);
	}

	public TecsParameterViewException() {
		super();
	}

	public abstract StatusCode getStatusCode();

}
