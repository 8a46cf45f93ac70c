package com.zalsalin.parameter;

/**
 * The outcome of reading the info of one id: its status and the info (NullInfo on failure).
 */
public class IdInfoStatus {

	public final IdStatus idStatus;

	public final Info info;

	public IdInfoStatus(IdStatus idStatus, Info info) {
		this.idStatus = idStatus;
		this.info = info;
	}

	/**
	 * Returns an OK outcome for each pair, in order.
	 */
	public static IdInfoStatus[] createFrom(IdInfo[] idInfos) {
		IdInfoStatus[] result = new IdInfoStatus[idInfos.length];
		for (int i = 0; i < idInfos.length; i++) {
			result[i] = new IdInfoStatus(new IdStatus(idInfos[i].getId(), StatusCode.OK), idInfos[i].info);
		}
		return result;
	}

	public Object accept(Converter converter) {
		return converter.convert(this);
	}

	public String toString() {
		return idStatus + "=" + info;
	}
}
