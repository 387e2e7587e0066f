package com.cashfree.pg.core.hidden.utils;

/**
 * Chooses which API supplies the card details for a number.
 */
public enum CardDetailMode {
    TDR, // Card details via TDR API
    BIN // Card details via Bin API
}
