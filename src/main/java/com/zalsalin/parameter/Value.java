package com.zalsalin.parameter;

/**
 * The value of a parameter or run command argument. ValueFactory makes them.
 */
public abstract class Value {

	/**
	 * Returns the type of this value.
	 */
	public abstract ValueType getType();

	public abstract Object accept(Converter converter);
}
