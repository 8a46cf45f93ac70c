package com.zalsalin.parameter;

/**
 * An id with a value.
 */
public class IdValue {

	private final Id id;

	private final Value value;

	public IdValue(Id id, Value value) {
		this.id = id;
		this.value = value;
	}

	public Id getId() {
		return id;
	}

	public Value getValue() {
		return value;
	}

	/**
	 * Returns the ids of the pairs, in order.
	 */
	public static Id[] getIds(IdValue[] idValues) {
		Id[] ids = new Id[idValues.length];
		for (int i = 0; i < idValues.length; i++) {
			ids[i] = idValues[i].getId();
		}
		return ids;
	}

	public Object accept(Converter converter) {
		return converter.convert(this);
	}

	public String toString() {
		return id + "=" + value;
	}
}
