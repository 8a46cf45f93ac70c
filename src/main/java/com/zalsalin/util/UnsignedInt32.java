package com.zalsalin.util;

/**
 * An unsigned 32-bit integer: the bits of an int read as a value from 0 to 4294967295.
 */
public final class UnsignedInt32 extends Number {

	private final int bits;

	public UnsignedInt32(int bits) {
		this.bits = bits;
	}

	/**
	 * Returns the raw bits, which is the value itself below 2^31.
	 */
	public int intValue() {
		return bits;
	}

	/**
	 * Returns the unsigned value.
	 */
	public long longValue() {
		return bits & 0xFFFFFFFFL;
	}

	public float floatValue() {
		return longValue();
	}

	public double doubleValue() {
		return longValue();
	}

	public boolean equals(Object other) {
		return other instanceof UnsignedInt32 && ((UnsignedInt32) other).bits == bits;
	}

	public int hashCode() {
		return bits;
	}

	/**
	 * Returns the unsigned value in decimal.
	 */
	public String toString() {
		return Long.toString(longValue());
	}
}
