/*
 * Abstract base for the library's exceptions; each constructor forwards unchanged to
 * InternationalizedException, and getMessageBundle supplies the shared Messages instance as the
 * bundle for every subclass.
 */
package com.zalsalin.tecs.exception;

import com.zalsalin.tecs.Messages;
import com.zalsalin.util.InternationalizedException;
import com.zalsalin.util.MessageBundle;

/**
 *
 * Exception thrown by the TECS Library.
 * 
 */
public abstract class TecsException extends InternationalizedException {

	public TecsException() {
		super();
	}

	public TecsException(Object[] arguments, Exception e) {
		super(arguments, e);
	}

	/**
	 * Subclasses pass their message arguments here, for example the StatusCode or the run command
	 * name.
	 */
	public TecsException(Object[] arguments) {
		super(arguments);
	}

	public TecsException(Exception exception) {
		super(exception);
	}

	protected MessageBundle getMessageBundle() {
		return Messages.getInstance();
	}

}
