package com.zalsalin.parameter;

/**
 * The info and the value of a parameter or group.
 */
public class InfoValue {

	/**
	 * No info and no value, as failed requests carry it.
	 */
	public static final InfoValue NULL = new InfoValue(NullInfo.getInstance(), NullValue.getInstance());

	private final Info info;

	private final Value value;

	public InfoValue(Info info, Value value) {
		this.info = info;
		this.value = value;
	}

	public Info getInfo() {
		return info;
	}

	public Value getValue() {
		return value;
	}

	public Object accept(Converter converter) {
		return converter.convert(this);
	}

	public String toString() {
		return info + "=" + value;
	}
}
