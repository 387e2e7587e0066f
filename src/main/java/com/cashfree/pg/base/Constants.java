/*
 * Holds a release identifier and a regex that splits on literal ampersands.
 */
package com.cashfree.pg.base;

public class Constants {
    public static final String RELEASE = "com.cashfree.pg.base@1.0.4+" + BuildConfig.VERSION_CODE;

    public static final String RESP_SPLIT_REGEX = "\\&";
}
