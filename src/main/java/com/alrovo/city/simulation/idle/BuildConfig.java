package com.alrovo.city.simulation.idle;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alrovo.city.simulation.idle";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "undercity";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "1.2.0";
}
