/*
 * Holds the name of the app's JPush message permission as a constant.
 */
package com.peldalio.chocolate;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.peldalio.chocoate.permission.JPUSH_MESSAGE";
  }
}
