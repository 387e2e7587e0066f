/*
 * Checked exception carrying only a message, with no cause attached.
 */
package com.cashfree.pg.core.api.exception;

public class CFException extends Exception {
    public CFException(String msg) {
        super(msg);
    }
}
