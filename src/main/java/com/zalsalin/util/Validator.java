package com.zalsalin.util;

/**
 * Checks of arguments, failing with IllegalArgumentException.
 */
public final class Validator {

	private Validator() {
	}

	/**
	 * Fails when the object is null, naming the argument.
	 */
	public static void validateNonNull(Object object, String name) {
		if (object == null) {
			throw new IllegalArgumentException(name + " must not be null");
		}
	}
}
