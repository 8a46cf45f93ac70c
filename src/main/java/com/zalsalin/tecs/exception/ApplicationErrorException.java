package com.zalsalin.tecs.exception;

import com.zalsalin.parameter.StatusCode;

/**
 * This exception is throws to indicate an application
 * error which has occurred in a TecsClientCommands method.
 * It encapsulates the StatusCode.
 */
public class ApplicationErrorException extends TecsException {

	/** Get method for StatusCode */
	public StatusCode getStatusCode() {
		return mStatusCode;
	}

	private final StatusCode mStatusCode;

	public ApplicationErrorException(StatusCode pStatusCode) {
		// The status code is also passed on as the single message argument for the localized text.
		super(new Object[] { pStatusCode });
		mStatusCode = pStatusCode;
	}

}
