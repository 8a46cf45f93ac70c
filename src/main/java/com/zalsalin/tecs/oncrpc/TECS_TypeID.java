/*
 * Type tags 0 to 8. TECS_Value and TECS_Constraint read the tag first to choose what follows it.
 */
package com.zalsalin.tecs.oncrpc;

public interface TECS_TypeID
{
	public static final int TECS_INTEGER = 0;
	public static final int TECS_UNSIGNED = 1;
	public static final int TECS_LONG = 2;
	public static final int TECS_UNSLONG = 3;
	public static final int TECS_FLOAT = 4;
	public static final int TECS_DOUBLE = 5;
	public static final int TECS_RATIONAL = 6;
	public static final int TECS_STRING = 7;
	/**
	 * TECS_Value has a case for TECS_NULL, but TECS_Constraint has none, so a constraint with this
	 * tag carries only the tag.
	 */
	public static final int TECS_NULL = 8;
}
