package com.zalsalin.tecs;

import com.zalsalin.util.MessageBundle;

/**
 * The texts of the TECS exceptions, from the bundle com.zalsalin.tecs.messages, keyed by the
 * exception's class name.
 */
public final class Messages extends MessageBundle {

	private static final Messages INSTANCE = new Messages();

	private Messages() {
		super("com.zalsalin.tecs.messages");
	}

	/**
	 * Returns the one bundle of TECS texts.
	 */
	public static Messages getInstance() {
		return INSTANCE;
	}
}
