package com.zalsalin.util;

/**
 * A unit in which a Duration can be given or read, defined by its length in milliseconds.
 */
public final class TimeUnit {

	public static final TimeUnit MILLISECOND = new TimeUnit("ms", 1);

	public static final TimeUnit SECOND = new TimeUnit("s", 1000);

	private final String name;

	private final long milliseconds;

	private TimeUnit(String name, long milliseconds) {
		this.name = name;
		this.milliseconds = milliseconds;
	}

	/**
	 * Returns the length of one unit in milliseconds.
	 */
	public long getMilliseconds() {
		return milliseconds;
	}

	public String toString() {
		return name;
	}
}
