/*
 * Defines status codes as number-name pairs, with fixed instances for the standard outcomes. The
 * public constructor lets other classes build more codes. Equality and hashing use only the
 * number, so a code built with the same number but another name matches the standard one in maps
 * and sets. The name shows only in toString.
 */
package com.zalsalin.parameter;

/**
 * The outcome of a request for one id, or an error a run command reports. Codes are equal when
 * their numbers are.
 */
public class StatusCode {

	public static final StatusCode OK = new StatusCode(0, "OK");

	public static final StatusCode PARAMETER_NOT_FOUND = new StatusCode(1, "PARAMETER_NOT_FOUND");

	public static final StatusCode VALUE_OUT_OF_RANGE = new StatusCode(2, "VALUE_OUT_OF_RANGE");

	public static final StatusCode GROUP_SIZE_CONSTRAINT = new StatusCode(3, "GROUP_SIZE_CONSTRAINT");

	public static final StatusCode INCORRECT_TYPE = new StatusCode(4, "INCORRECT_TYPE");

	public static final StatusCode NOT_WRITEABLE = new StatusCode(5, "NOT_WRITEABLE");

	public static final StatusCode NOT_READABLE = new StatusCode(6, "NOT_READABLE");

	public static final StatusCode TEMPLATE_VALUE_OUT_OF_RANGE = new StatusCode(7, "TEMPLATE_VALUE_OUT_OF_RANGE");

	public static final StatusCode TEMPLATE_INVALID_VALUETYPE = new StatusCode(8, "TEMPLATE_INVALID_VALUETYPE");

	public static final StatusCode NOT_A_GROUP = new StatusCode(9, "NOT_A_GROUP");

	public static final StatusCode NOT_A_PARAM = new StatusCode(10, "NOT_A_PARAM");

	public static final StatusCode PROTOCOL_ERROR = new StatusCode(11, "PROTOCOL_ERROR");

	/**
	 * Numbers are not in declaration order: after 11 come 18, 19, 14 and 12. In STANDARD,
	 * PROTOCOL_NOT_RESPONDING sits at index 12 but has number 18, so array positions are not
	 * numbers.
	 */
	public static final StatusCode PROTOCOL_NOT_RESPONDING = new StatusCode(18, "PROTOCOL_NOT_RESPONDING");

	public static final StatusCode PROTOCOL_DISCONNECTED = new StatusCode(19, "PROTOCOL_DISCONNECTED");

	public static final StatusCode ILLEGAL_ARGUMENTS = new StatusCode(14, "ILLEGAL_ARGUMENTS");

	public static final StatusCode PROTOCOL_FUNCTION_NOT_IMPLEMENTED = new StatusCode(12, "PROTOCOL_FUNCTION_NOT_IMPLEMENTED");

	/**
	 * The standard codes. PROTOCOL_ERROR and PROTOCOL_FUNCTION_NOT_IMPLEMENTED have the numbers
	 * that the ONC/RPC transport gives those failures.
	 */
	static final StatusCode[] STANDARD = { OK, PARAMETER_NOT_FOUND, VALUE_OUT_OF_RANGE, GROUP_SIZE_CONSTRAINT, INCORRECT_TYPE,
		NOT_WRITEABLE, NOT_READABLE, TEMPLATE_VALUE_OUT_OF_RANGE, TEMPLATE_INVALID_VALUETYPE, NOT_A_GROUP, NOT_A_PARAM,
		PROTOCOL_ERROR, PROTOCOL_NOT_RESPONDING, PROTOCOL_DISCONNECTED, ILLEGAL_ARGUMENTS, PROTOCOL_FUNCTION_NOT_IMPLEMENTED };

	private final int integerId;

	private final String name;

	/**
	 * Nothing rejects a number already in use, and such a code is equal to the existing one.
	 */
	public StatusCode(int integerId, String name) {
		this.integerId = integerId;
		this.name = name;
	}

	/**
	 * Returns the number of this code.
	 */
	public int getIntegerId() {
		return integerId;
	}

	/**
	 * The converter's StatusCode overload does the encoding.
	 */
	public Object accept(Converter converter) {
		return converter.convert(this);
	}

	public boolean equals(Object other) {
		return other instanceof StatusCode && ((StatusCode) other).integerId == integerId;
	}

	/**
	 * Returning the number keeps hashing consistent with equals.
	 */
	public int hashCode() {
		return integerId;
	}

	/**
	 * For example "NOT_READABLE(6)".
	 */
	public String toString() {
		return name + "(" + integerId + ")";
	}
}
