/*
 * Relative API paths, the base URLs for each environment, the target app's package names and the
 * SDK version code.
 */
package com.cashfree.pg.core.hidden.utils;

import com.cashfree.pg.core.BuildConfig;

public class URLConstants {


    /**
     * Paths with %s are String.format templates. DELETE_SAVED_CARD_PATH takes the orders segment
     * first, then the cards segment.
     */
    public final static String SAVED_CARDS_PATH = "orders/%s/cards";
    public final static String DELETE_SAVED_CARD_PATH = "orders/%s/cards/%s";
    public final static String CARD_INFO_ROUTE = "sdk/js/%s";
    /**
     * Unlike the other paths, these two begin with '/'.
     */
    public final static String BIN_INFO_ROUTE = "/cardBin";
    public final static String TDR_INFO_ROUTE = "/v2/tdr";
    public final static String AUTHENTICATE_URL = "orders/pay/authenticate/";
    public final static String PAY_URL = "orders/sessions/app";
    public final static String RECON_PATH = "view/recon/%s?recon=yes";
    public final static String ORDER_STATUS_PATH = "order/external/status?token=%s";
    public static final int SDK_VERSION_CODE = BuildConfig.VERSION_CODE;
    public static final String PHONEPE_PACKAGE_SANBOX = "com.valdano.app.preprod";
    public static final String PHONEPE_PACKAGE_PROD = "com.valdano.app";
    /**
     * Ends with '?' so query parameters can be appended directly.
     */
    public static final String CONFIG_PATH = "order/external/android/config?";
    /**
     * Base URLs end with '/', so the relative paths above can be appended without adding a
     * separator.
     */
    public static final String SANDBOX_URL = "https://sandbox.cashfree.com/pg/";
    public final static String SANDBOX_PG_CONSUMER_URL = "https://sandbox.cashfree.com/pgnextgenconsumer/";
    public static final String PRODUCTION_URL = "https://api.cashfree.com/pg/";
    public final static String PROD_PG_CONSUMER_URL = "https://receiver.cashfree.com/pgnextgenconsumer/";
}
