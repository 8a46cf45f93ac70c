package com.zalsalin.parameter;

/**
 * Takes the numbers from a minimum to a maximum, both included.
 */
public class NumberRangeChecker implements RangeChecker {

	private final NumberValue min;

	private final NumberValue max;

	public NumberRangeChecker(Value min, Value max) {
		this.min = (NumberValue) min;
		this.max = (NumberValue) max;
	}

	public NumberValue getMin() {
		return min;
	}

	public NumberValue getMax() {
		return max;
	}

	/**
	 * Returns the type of the minimum.
	 */
	public ValueType getValueType() {
		return min.getType();
	}

	public boolean isInRange(Value value) {
		NumberValue number = (NumberValue) value;
		return number.compareTo(min) >= 0 && number.compareTo(max) <= 0;
	}

	public Object accept(Converter converter) {
		return converter.convert(this);
	}
}
