/*
 * Payment lifecycle stages; CFCallbackEventBus dispatches only onVerify, onFailure and
 * onQRCodeFetched.
 */
package com.cashfree.pg.core.api.channel;

public enum CFCallbackEvents {
    onInitiate,
    onAuthenticate,
    onQRCodeFetched,
    onVerify,
    onFailure
}
