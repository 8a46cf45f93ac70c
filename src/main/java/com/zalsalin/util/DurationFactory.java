package com.zalsalin.util;

/**
 * Makes Duration instances and holds the common ones.
 */
public final class DurationFactory {

	public static final Duration ZERO_DURATION = create(0, TimeUnit.MILLISECOND);

	public static final Duration ONE_SECOND = create(1, TimeUnit.SECOND);

	private DurationFactory() {
	}

	/**
	 * Returns a duration of size units.
	 */
	public static Duration create(long size, TimeUnit unit) {
		return new Duration(size * unit.getMilliseconds());
	}
}
