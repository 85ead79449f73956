package com.quasatro.mobile;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quasatro.mobile";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 302183;
  public static final String VERSION_NAME = "9";
}
