package com.zalsalin.parameter;

import com.zalsalin.util.UnsignedInt32;
import com.zalsalin.util.UnsignedInt64;

import java.util.StringTokenizer;

/**
 * Makes Value instances of each type.
 */
public final class ValueFactory {

	private ValueFactory() {
	}

	public static Value getValue(int value) {
		return new NumberValue(new Integer(value), ValueType.INTEGER);
	}

	public static Value getValue(UnsignedInt32 value) {
		return new NumberValue(value, ValueType.UNSIGNEDINT);
	}

	public static Value getValue(long value) {
		return new NumberValue(new Long(value), ValueType.LONG);
	}

	public static Value getValue(UnsignedInt64 value) {
		return new NumberValue(value, ValueType.UNSIGNEDLONG);
	}

	public static Value getValue(float value) {
		return new NumberValue(new Float(value), ValueType.FLOAT);
	}

	public static Value getValue(double value) {
		return new NumberValue(new Double(value), ValueType.DOUBLE);
	}

	public static Value getValue(String value) {
		return new StringValue(value);
	}

	/**
	 * Reads a value of the given type from its text: a RATIONAL as "numerator:denominator", a
	 * STRING as it is, the other number types in decimal.
	 * 
	 * @throws NumberFormatException
	 *             when the text is no number of the type
	 */
	public static Value getValue(String text, ValueType type) {
		if (type == ValueType.RATIONAL) {
			StringTokenizer parts = new StringTokenizer(text, ":");
			int numer = Integer.parseInt(parts.nextToken().trim());
			long denom = Long.parseLong(parts.nextToken().trim());
			return new NumberValue(new NumberValue.Rational(numer, new UnsignedInt32((int) denom)), type);
		} else if (type == ValueType.INTEGER) {
			return getValue(Integer.parseInt(text));
		} else if (type == ValueType.UNSIGNEDINT) {
			return getValue(new UnsignedInt32((int) Long.parseLong(text)));
		} else if (type == ValueType.LONG) {
			return getValue(Long.parseLong(text));
		} else if (type == ValueType.UNSIGNEDLONG) {
			return getValue(new UnsignedInt64(new java.math.BigInteger(text).longValue()));
		} else if (type == ValueType.FLOAT) {
			return getValue(Float.parseFloat(text));
		} else if (type == ValueType.DOUBLE) {
			return getValue(Double.parseDouble(text));
		}
		return getValue(text);
	}
}
