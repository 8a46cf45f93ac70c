package com.zalsalin.parameter;

/**
 * What is known of a parameter or group besides its value: whether it can be read and written and
 * whether it is enabled.
 */
public abstract class Info {

	private final boolean readable;

	private final boolean writeable;

	private final boolean enabled;

	protected Info(boolean readable, boolean writeable, boolean enabled) {
		this.readable = readable;
		this.writeable = writeable;
		this.enabled = enabled;
	}

	public boolean isReadable() {
		return readable;
	}

	public boolean isWriteable() {
		return writeable;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public abstract Object accept(Converter converter);
}
