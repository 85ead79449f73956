package com.quasatro.participant;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.quasatro.mobile";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 302257;
  public static final String VERSION_NAME = "14";
  public static final String HOSTNAME = "survey.example";
  public static final String CUSTOMS_HOSTNAME = "id.survey.example";
}
