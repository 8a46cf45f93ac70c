package com.zalsalin.parameter;

import com.zalsalin.util.UnsignedInt32;

/**
 * Takes the strings no longer than a maximum length.
 */
public class StringRangeChecker implements RangeChecker {

	private final UnsignedInt32 length;

	public StringRangeChecker(UnsignedInt32 length) {
		this.length = length;
	}

	/**
	 * Returns the maximum length.
	 */
	public UnsignedInt32 getLength() {
		return length;
	}

	public ValueType getValueType() {
		return ValueType.STRING;
	}

	public boolean isInRange(Value value) {
		return ((StringValue) value).stringValue().length() <= length.longValue();
	}

	public Object accept(Converter converter) {
		return converter.convert(this);
	}
}
