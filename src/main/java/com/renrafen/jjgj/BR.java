/*
 * Binding variable ids 0 to 3, turned back into names by DataBinderMapperImpl.
 */
package com.renrafen.jjgj;

public class BR {
  public static final int _all = 0;

  public static final int itemEventHandler = 1;

  public static final int model = 2;

  public static final int viewHolder = 3;
}
