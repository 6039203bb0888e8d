/*
 * Exposes three fixed int constants as compile-time values for other classes to reference.
 */
package com.jalbevex.volumebooster;

/**
 * Resource id values.
 */
public final class ViewIds {

  public static final int VIEW_ID_FIRST = 2131296590;

  public static final int VIEW_ID_SECOND = 2131296821;

  public static final int VIEW_ID_THIRD = 2131296823;

}
