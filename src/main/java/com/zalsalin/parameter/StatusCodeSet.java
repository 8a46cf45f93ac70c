package com.zalsalin.parameter;

import java.util.HashMap;
import java.util.Map;

/**
 * The status codes a client knows by number: the standard ones and those of its application.
 */
public class StatusCodeSet {

	/**
	 * The set of the standard codes alone.
	 */
	public static final StatusCodeSet EMPTY = new StatusCodeSet(new StatusCode[0]);

	private final Map codes = new HashMap();

	/**
	 * Makes a set of the standard codes and the given application codes.
	 */
	public StatusCodeSet(StatusCode[] applicationCodes) {
		for (int i = 0; i < StatusCode.STANDARD.length; i++) {
			codes.put(new Integer(StatusCode.STANDARD[i].getIntegerId()), StatusCode.STANDARD[i]);
		}
		for (int i = 0; i < applicationCodes.length; i++) {
			codes.put(new Integer(applicationCodes[i].getIntegerId()), applicationCodes[i]);
		}
	}

	/**
	 * Returns the code numbered integerId in this set, or a new code carrying that number.
	 */
	public StatusCode get(int integerId) {
		StatusCode code = (StatusCode) codes.get(new Integer(integerId));
		return code != null ? code : new StatusCode(integerId, "STATUS_" + integerId);
	}
}
