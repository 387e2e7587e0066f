/*
 * The payment mode categories, CARD through PAYPAL, used as a closed set.
 */
package com.cashfree.pg.core.hidden.utils;

public enum CFPaymentModes {
    CARD,
    UPI,
    NB,
    WALLET,
    EMI,
    PAY_LATER,
    PAYPAL,
}
