package com.zalsalin.parameter;

/**
 * The absence of a value, as groups and failed requests carry it.
 */
public final class NullValue extends Value {

	private static final NullValue INSTANCE = new NullValue();

	private NullValue() {
	}

	public static NullValue getInstance() {
		return INSTANCE;
	}

	public ValueType getType() {
		return ValueType.NULL;
	}

	public Object accept(Converter converter) {
		return converter.convert(this);
	}

	public String toString() {
		return "null";
	}
}
