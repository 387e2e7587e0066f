package com.cashfree.pg.image_caching;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.cashfree.pg.image_caching";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.8";
  public static final Integer VERSION_CODE = 10008;

  //Modules
  public static final String DEFAULT_HEADERS = "{\"x-api-version\":\"2021-05-21\"}";
}
