/*
 * Holds one String as a Value of type STRING, comparing and hashing by its text.
 */
package com.zalsalin.parameter;

/**
 * A value of type STRING.
 */
public final class StringValue extends Value {

	private final String value;

	/**
	 * Package-private, so code outside the package gets instances through ValueFactory.
	 */
	StringValue(String value) {
		this.value = value;
	}

	public String stringValue() {
		return value;
	}

	public ValueType getType() {
		return ValueType.STRING;
	}

	public Object accept(Converter converter) {
		return converter.convert(this);
	}

	public boolean equals(Object other) {
		return other instanceof StringValue && ((StringValue) other).value.equals(value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value;
	}
}
