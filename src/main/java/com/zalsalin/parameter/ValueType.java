package com.zalsalin.parameter;

/**
 * The type of a Value and of the values a parameter takes.
 */
public final class ValueType {

	public static final ValueType INTEGER = new ValueType("INTEGER");

	public static final ValueType UNSIGNEDINT = new ValueType("UNSIGNEDINT");

	public static final ValueType LONG = new ValueType("LONG");

	public static final ValueType UNSIGNEDLONG = new ValueType("UNSIGNEDLONG");

	public static final ValueType FLOAT = new ValueType("FLOAT");

	public static final ValueType DOUBLE = new ValueType("DOUBLE");

	public static final ValueType RATIONAL = new ValueType("RATIONAL");

	public static final ValueType STRING = new ValueType("STRING");

	/**
	 * The type of NullValue, the absence of a value.
	 */
	public static final ValueType NULL = new ValueType("NULL");

	private final String name;

	private ValueType(String name) {
		this.name = name;
	}

	public Object accept(Converter converter) {
		return converter.convert(this);
	}

	public String toString() {
		return name;
	}
}
