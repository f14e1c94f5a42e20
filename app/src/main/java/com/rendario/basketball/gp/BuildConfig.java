package com.rendario.basketball.gp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rendario.nba.hk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hk";
  public static final int VERSION_CODE = 5000001;
  public static final String VERSION_NAME = "5.0.1";
}
