package com.cashfree.pg.network;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.cashfree.pg.network";
  public static final String BUILD_TYPE = "release";
  public static final Integer VERSION_CODE = null;
  public static final String VERSION_NAME = "1.0.6";
  public static final Integer CF_DEFAULT_CONNECTION_TIMEOUT;

  public static final Integer CF_DEFAULT_READ_TIMEOUT;
  public static final Integer DEFAULT_RETRIES;
  public static final Integer DEFAULT_WAIT_TIME_IN_MILLI;
  static {
    CF_DEFAULT_CONNECTION_TIMEOUT = 10000;
    CF_DEFAULT_READ_TIMEOUT = BuildConfig.CF_DEFAULT_CONNECTION_TIMEOUT;
    DEFAULT_RETRIES = 5;
    DEFAULT_WAIT_TIME_IN_MILLI = 2000;
  }
}
