/*
 * Lower-case mode codes, so name() and valueOf work with these exact strings.
 */
package com.cashfree.pg.core.hidden.utils;

public enum OrderDetailsPaymentModes {
    cc,
    dc,
    ccc,
    ppc,
    nb,
    upi,
    paypal,
    paylater,
    app,
    cardlessemi,
    dcemi,
    ccemi,
    banktransfer
}
