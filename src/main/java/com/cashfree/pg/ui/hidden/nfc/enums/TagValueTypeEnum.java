/*
 * Six constants classifying a tag value's kind, with no attached behaviour.
 */
package com.cashfree.pg.ui.hidden.nfc.enums;

public enum TagValueTypeEnum {
    BINARY,
    NUMERIC,
    TEXT,
    MIXED,
    DOL,
    TEMPLATE
}
