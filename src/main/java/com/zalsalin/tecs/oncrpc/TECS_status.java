/*
 * Constants for the status RPC program: its program number, version 1, five procedure numbers and
 * three flag bits.
 */
package com.zalsalin.tecs.oncrpc;

public interface TECS_status {
  /**
   * Distinct powers of two, so flags combine with OR, e.g. READABLE|WRITEABLE is 6.
   */
  public static final int TECS_ENABLED = 1;
  public static final int TECS_READABLE = 2;
  public static final int TECS_WRITEABLE = 4;
  public static final int Status = 399951;
  public static final int TECS_CLIENT_VERSION_1 = 1;
  public static final int TECS_UPDATE_VALUES_1 = 1;
  public static final int TECS_UPDATE_INFO_1 = 2;
  public static final int TECS_ELEMENTS_ADDED_1 = 3;
  public static final int TECS_ELEMENTS_DELETED_1 = 4;
  public static final int TECS_EXIT_1 = 5;
}
// End of TECS_status.java
