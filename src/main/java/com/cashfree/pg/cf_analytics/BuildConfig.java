package com.cashfree.pg.cf_analytics;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.cashfree.pg.cf_analytics";
  public static final String BUILD_TYPE = "release";
  public static final Integer VERSION_CODE = 10018;
  public static final String VERSION_NAME = "1.0.18";
  public static final String DEFAULT_HEADERS = "{\"x-api-version\":\"2021-05-21\"}";

}
