package com.zalsalin.util;

/**
 * An immutable length of time, kept in milliseconds. Instances are made by DurationFactory.
 */
public final class Duration implements Comparable {

	private final long milliseconds;

	Duration(long milliseconds) {
		this.milliseconds = milliseconds;
	}

	/**
	 * Returns the length in the given unit, rounded down to a whole number of units.
	 */
	public long getSize(TimeUnit unit) {
		return milliseconds / unit.getMilliseconds();
	}

	/**
	 * Tells whether this duration has no length at all.
	 */
	public boolean isNull() {
		return milliseconds == 0;
	}

	/**
	 * Orders durations by their length.
	 */
	public int compareTo(Object other) {
		long otherMilliseconds = ((Duration) other).milliseconds;
		return milliseconds < otherMilliseconds ? -1 : (milliseconds == otherMilliseconds ? 0 : 1);
	}

	public boolean equals(Object other) {
		return other instanceof Duration && ((Duration) other).milliseconds == milliseconds;
	}

	public int hashCode() {
		return (int) (milliseconds ^ (milliseconds >>> 32));
	}

	public String toString() {
		return milliseconds + " ms";
	}
}
