package com.zalsalin.parameter;

/**
 * The info of a parameter: its value type and the range checker its values must pass.
 */
public class ParameterInfo extends Info {

	private final ValueType valueType;

	private final RangeChecker rangeChecker;

	public ParameterInfo(ValueType valueType, RangeChecker rangeChecker, boolean readable, boolean writeable, boolean enabled) {
		super(readable, writeable, enabled);
		this.valueType = valueType;
		this.rangeChecker = rangeChecker;
	}

	public ValueType getValueType() {
		return valueType;
	}

	public RangeChecker getRangeChecker() {
		return rangeChecker;
	}

	public Object accept(Converter converter) {
		return converter.convert(this);
	}

	public String toString() {
		return "ParameterInfo[" + valueType + ", readable " + isReadable() + ", writeable " + isWriteable() + "]";
	}
}
