/*
 * Integer constants: the number Control, a set of _1 codes, and three flag values.
 */
package com.zalsalin.tecs.oncrpc;

public interface TECS_control
{
	public static final int Control = 399950;

	/**
	 * The _1 constants take each value from 1 to 13 exactly once, though they are listed out of
	 * order.
	 */
	public static final int TECS_ADD_ELEMENTS_1 = 4;
	public static final int TECS_GET_NEW_LEASE_1 = 11;
	public static final int TECS_SET_VALUES_1 = 3;
	public static final int TECS_HOST_VERSION_1 = 1;
	public static final int TECS_REGISTER_1 = 8;
	public static final int TECS_DELETE_ELEMENTS_1 = 5;
	/**
	 * TECS_ENABLED, TECS_READABLE and TECS_WRITEABLE are 1, 2 and 4, so they can be combined by
	 * OR; readable plus writeable gives 6.
	 */
	public static final int TECS_READABLE = 2;
	public static final int TECS_GET_VALUES_1 = 2;
	public static final int TECS_CLOSE_1 = 12;
	public static final int TECS_GET_INFO_1 = 1;
	public static final int TECS_ENABLED = 1;
	public static final int TECS_RUN_COMMAND_1 = 7;
	public static final int TECS_REGISTER_AND_GET_1 = 13;
	public static final int TECS_GET_RUN_COMMANDS_1 = 6;
	public static final int TECS_RENEW_LEASE_1 = 10;
	public static final int TECS_WRITEABLE = 4;
	public static final int TECS_UNREGISTER_1 = 9;
}
