package com.cashfree.pg.base;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.cashfree.pg.base";
  public static final String BUILD_TYPE = "release";
  public static final Integer VERSION_CODE = 10004;
  public static final String VERSION_NAME = "1.0.4";
}
