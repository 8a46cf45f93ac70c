package com.zalsalin.parameter;

/**
 * The rule that a parameter's values must pass.
 */
public interface RangeChecker {

	/**
	 * Returns the type of the values this checker takes.
	 */
	ValueType getValueType();

	/**
	 * Tells whether the value, of this checker's type, lies in the range.
	 */
	boolean isInRange(Value value);

	Object accept(Converter converter);
}
