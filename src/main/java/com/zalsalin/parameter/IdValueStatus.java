package com.zalsalin.parameter;

/**
 * The outcome of reading the value of one id: its status and the value (NullValue on failure).
 */
public class IdValueStatus {

	public final IdStatus idStatus;

	public final Value value;

	public IdValueStatus(IdStatus idStatus, Value value) {
		this.idStatus = idStatus;
		this.value = value;
	}

	/**
	 * Returns an OK outcome for each pair, in order.
	 */
	public static IdValueStatus[] createFrom(IdValue[] idValues) {
		IdValueStatus[] result = new IdValueStatus[idValues.length];
		for (int i = 0; i < idValues.length; i++) {
			result[i] = new IdValueStatus(new IdStatus(idValues[i].getId(), StatusCode.OK), idValues[i].getValue());
		}
		return result;
	}

	public Object accept(Converter converter) {
		return converter.convert(this);
	}

	public String toString() {
		return idStatus + "=" + value;
	}
}
