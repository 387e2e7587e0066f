/*
 * Names the API calls whose results CFCallbackApiEventBus reports.
 */
package com.cashfree.pg.core.api.channel;

public enum CFApiName {
    ORDER_PAY,
    ORDER_PAY_NATIVE_OTP,
    ORDER_CONFIG
}
