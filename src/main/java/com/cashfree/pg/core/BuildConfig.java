package com.cashfree.pg.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String DEFAULT_HEADERS = "{\"x-api-version\":\"2022-09-01\"}";
  public static final String LIBRARY_PACKAGE_NAME = "com.cashfree.pg.core";
  public static final String BUILD_TYPE = "release";
  public static final String PRODUCTION_URL = "https://api.cashfree.com/pg/";
  public static final String SANDBOX_URL = "https://sandbox.cashfree.com/pg/";
  public static final String PROD_PG_CONSUMER_URL = "https://receiver.cashfree.com/pgnextgenconsumer/";
  public static final String SANDBOX_PG_CONSUMER_URL = "https://sandbox.cashfree.com/pgnextgenconsumer/";
  public static final Integer VERSION_CODE = 20123;
  public static final String VERSION_NAME = "2.1.23";
}
