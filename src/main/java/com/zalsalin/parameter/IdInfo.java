/*
 * Pairs an id with its info, both fixed at construction; converters visit it through accept, and
 * toString prints "id=info".
 */
package com.zalsalin.parameter;

/**
 * An id with its info.
 */
public class IdInfo {

	private final Id id;

	public final Info info;

	public IdInfo(Id id, Info info) {
		this.id = id;
		this.info = info;
	}

	public Id getId() {
		return id;
	}

	public Object accept(Converter converter) {
		return converter.convert(this);
	}

	public String toString() {
		return id + "=" + info;
	}
}
