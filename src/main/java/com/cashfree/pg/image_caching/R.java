package com.cashfree.pg.image_caching;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}
}
