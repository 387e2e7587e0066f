/*
 * Two constants, primitive and constructed, with no attached behaviour.
 */
package com.cashfree.pg.ui.hidden.nfc.enums;

public enum TagTypeEnum {
    PRIMITIVE,
    CONSTRUCTED
}
