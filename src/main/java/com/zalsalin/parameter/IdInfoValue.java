/*
 * Holds an id with its info and value as one InfoValue. ParameterSet builds its entries from these
 * and returns them from addValues; toString prints "id=info=value".
 */
package com.zalsalin.parameter;

/**
 * An id with its info and value.
 */
public class IdInfoValue {

	private final Id id;

	private final InfoValue infoValue;

	public IdInfoValue(Id id, InfoValue infoValue) {
		this.id = id;
		this.infoValue = infoValue;
	}

	public Id getId() {
		return id;
	}

	public InfoValue getInfoValue() {
		return infoValue;
	}

	public Object accept(Converter converter) {
		return converter.convert(this);
	}

	public String toString() {
		return id + "=" + infoValue;
	}
}
