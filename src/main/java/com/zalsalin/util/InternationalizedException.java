package com.zalsalin.util;

/**
 * An exception whose text comes from a MessageBundle: the text keyed by the exception's class name,
 * formatted with the exception's arguments.
 */
public abstract class InternationalizedException extends Exception {

	private final Object[] arguments;

	public InternationalizedException() {
		this(new Object[0]);
	}

	public InternationalizedException(Object[] arguments) {
		this.arguments = arguments;
	}

	public InternationalizedException(Object[] arguments, Exception cause) {
		super(cause);
		this.arguments = arguments;
	}

	public InternationalizedException(Exception cause) {
		this(new Object[] { cause }, cause);
	}

	/**
	 * Returns the bundle that holds the texts of this exception.
	 */
	protected abstract MessageBundle getMessageBundle();

	/**
	 * Returns the text of this exception's class from its bundle, formatted with its arguments.
	 */
	public String getMessage() {
		return getMessageBundle().getMessage(getClass().getName(), arguments);
	}
}
