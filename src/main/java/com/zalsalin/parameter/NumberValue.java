package com.zalsalin.parameter;

import com.zalsalin.util.UnsignedInt32;

import java.math.BigDecimal;

/**
 * A value of one of the number types: the number together with its ValueType.
 */
public final class NumberValue extends Value implements Comparable {

	/**
	 * A fraction with a signed numerator and an unsigned denominator.
	 */
	public static final class Rational extends Number {

		private final int numer;

		private final UnsignedInt32 denom;

		public Rational(int numer, UnsignedInt32 denom) {
			this.numer = numer;
			this.denom = denom;
		}

		public int getNumer() {
			return numer;
		}

		public UnsignedInt32 getDenom() {
			return denom;
		}

		public int intValue() {
			return (int) doubleValue();
		}

		public long longValue() {
			return (long) doubleValue();
		}

		public float floatValue() {
			return (float) doubleValue();
		}

		public double doubleValue() {
			return numer / denom.doubleValue();
		}

		public boolean equals(Object other) {
			return other instanceof Rational && ((Rational) other).numer == numer && ((Rational) other).denom.equals(denom);
		}

		public int hashCode() {
			return numer * 31 + denom.hashCode();
		}

		/**
		 * Returns "numerator:denominator", the form ValueFactory reads.
		 */
		public String toString() {
			return numer + ":" + denom;
		}
	}

	private final Number number;

	private final ValueType type;

	NumberValue(Number number, ValueType type) {
		this.number = number;
		this.type = type;
	}

	public int intValue() {
		return number.intValue();
	}

	public long longValue() {
		return number.longValue();
	}

	public float floatValue() {
		return number.floatValue();
	}

	public double doubleValue() {
		return number.doubleValue();
	}

	/**
	 * Returns the fraction of a RATIONAL value.
	 */
	public Rational rationalValue() {
		return (Rational) number;
	}

	public ValueType getType() {
		return type;
	}

	public Object accept(Converter converter) {
		return converter.convert(this);
	}

	/**
	 * Orders number values by the numbers they stand for, whatever their types.
	 */
	public int compareTo(Object other) {
		return toBigDecimal().compareTo(((NumberValue) other).toBigDecimal());
	}

	private BigDecimal toBigDecimal() {
		if (number instanceof Rational || number instanceof Float || number instanceof Double) {
			return new BigDecimal(number.doubleValue());
		}
		return new BigDecimal(number.toString());
	}

	public boolean equals(Object other) {
		return other instanceof NumberValue && ((NumberValue) other).type == type && ((NumberValue) other).number.equals(number);
	}

	public int hashCode() {
		return number.hashCode();
	}

	public String toString() {
		return number.toString();
	}
}
