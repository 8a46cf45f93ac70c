/*
 * Tags 0 to 2 that TECS_Info writes first to choose its member.
 */
package com.zalsalin.tecs.oncrpc;

public interface TECS_InfoTypeID
{
	public static final int TECS_PARAMETERINFO = 0;
	public static final int TECS_GROUPPARAMETERINFO = 1;
	public static final int TECS_NULLINFO = 2;
}
