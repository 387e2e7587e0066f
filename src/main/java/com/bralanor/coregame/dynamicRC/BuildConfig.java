package com.bralanor.coregame.dynamicRC;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bralanor.rummycircle.rummy";
  public static final String BUILD_TYPE = "prod";
  public static final String FLAVOR = "rc_playstore";
}
