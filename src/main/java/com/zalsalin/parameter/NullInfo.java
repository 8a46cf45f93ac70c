package com.zalsalin.parameter;

/**
 * The absence of info, as failed requests carry it.
 */
public final class NullInfo extends Info {

	private static final NullInfo INSTANCE = new NullInfo();

	private NullInfo() {
		super(false, false, false);
	}

	public static NullInfo getInstance() {
		return INSTANCE;
	}

	public Object accept(Converter converter) {
		return converter.convert(this);
	}

	public String toString() {
		return "NullInfo";
	}
}
