/*
 * The two payment outcomes the callback bus can deliver: verification or failure.
 */
package com.cashfree.pg.ui.hidden.channel;

public enum CFNativeCallbackEvents {
    onVerify,
    onFailure
}
