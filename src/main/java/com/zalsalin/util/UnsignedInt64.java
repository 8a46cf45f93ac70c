package com.zalsalin.util;

import java.math.BigInteger;

/**
 * An unsigned 64-bit integer: the bits of a long read as a value from 0 to 2^64 - 1.
 */
public final class UnsignedInt64 extends Number {

	private final long bits;

	public UnsignedInt64(long bits) {
		this.bits = bits;
	}

	/**
	 * Returns the low 32 bits.
	 */
	public int intValue() {
		return (int) bits;
	}

	/**
	 * Returns the raw bits, which is the value itself below 2^63.
	 */
	public long longValue() {
		return bits;
	}

	public float floatValue() {
		return (float) doubleValue();
	}

	public double doubleValue() {
		return toBigInteger().doubleValue();
	}

	/**
	 * Returns the unsigned value.
	 */
	public BigInteger toBigInteger() {
		BigInteger value = BigInteger.valueOf(bits & Long.MAX_VALUE);
		return bits < 0 ? value.setBit(63) : value;
	}

	public boolean equals(Object other) {
		return other instanceof UnsignedInt64 && ((UnsignedInt64) other).bits == bits;
	}

	public int hashCode() {
		return (int) (bits ^ (bits >>> 32));
	}

	/**
	 * Returns the unsigned value in decimal.
	 */
	public String toString() {
		return toBigInteger().toString();
	}
}
