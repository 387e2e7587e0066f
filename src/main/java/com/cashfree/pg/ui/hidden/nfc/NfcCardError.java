/*
 * Three error constants with no fields or behaviour of their own.
 */
package com.cashfree.pg.ui.hidden.nfc;

public enum NfcCardError {
    CARD_LOCKED_WITH_NFC,
    UNKNOWN_EMV_CARD,
    DONOT_MOVE_CARD_SO_FAST
}
