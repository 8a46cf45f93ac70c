/*
 * Integer status codes, with 0 for TECS_OK.
 */
package com.zalsalin.tecs.oncrpc;

public interface TECS_StatusCode
{
	public static final int TECS_OK = 0;

	/**
	 * The error codes run from 1 to 17 with no gaps or repeats, so any value other than TECS_OK
	 * matches exactly one error name here.
	 */
	public static final int TECS_ERR_NOT_FOUND = 1 ;
	public static final int TECS_ERR_VALUE_OUT_OF_RANGE = 2;
	public static final int TECS_ERR_GROUP_MAXSIZE_REACHED = 3;
	public static final int TECS_ERR_INVALID_VALUETYPE = 4;
	public static final int TECS_ERR_NOT_WRITEABLE = 5;
	public static final int TECS_ERR_NOT_READABLE = 6;
	public static final int TECS_ERR_TEMPLATE_VALUE_OUT_OF_RANGE = 7;
	public static final int TECS_ERR_TEMPLATE_INVALID_VALUETYPE = 8;
	public static final int TECS_ERR_NOT_A_GROUP = 9;
	public static final int TECS_ERR_NOT_A_PARAM = 10;

	public static final int TECS_ERR_UNREACHABLE_CLIENT = 11;

	public static final int TECS_ERR_NOT_IMPLEMENTED = 12;

	public static final int TECS_ERR_LEASE_NOT_FOUND = 13;
	public static final int TECS_ERR_ILLEGAL_ARGUMENTS = 14;

	public static final int TECS_ERR_RUN_COMMAND_NOT_FOUND = 15;
	public static final int TECS_ERR_ERROR_RETRY = 16;
	public static final int TECS_ERR_ERROR_NO_RETRY = 17;
}
