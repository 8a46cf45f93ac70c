package com.zalsalin.parameter;

/**
 * The outcome of a request for the info and value of one id: its status and both (InfoValue.NULL
 * on failure).
 */
public class IdInfoValueStatus {

	public final IdStatus idStatus;

	public final InfoValue infoValue;

	public IdInfoValueStatus(IdStatus idStatus, InfoValue infoValue) {
		this.idStatus = idStatus;
		this.infoValue = infoValue;
	}

	/**
	 * Returns an OK outcome for each entry, in order.
	 */
	public static IdInfoValueStatus[] createFrom(IdInfoValue[] idInfoValues) {
		IdInfoValueStatus[] result = new IdInfoValueStatus[idInfoValues.length];
		for (int i = 0; i < idInfoValues.length; i++) {
			result[i] = new IdInfoValueStatus(new IdStatus(idInfoValues[i].getId(), StatusCode.OK), idInfoValues[i].getInfoValue());
		}
		return result;
	}

	public Object accept(Converter converter) {
		return converter.convert(this);
	}

	public String toString() {
		return idStatus + "=" + infoValue;
	}
}
