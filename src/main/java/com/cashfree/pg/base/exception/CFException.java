package com.cashfree.pg.base.exception;

/**
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
public class CFException extends Exception {
    public CFException(String msg) {
        super(msg);
    }
}
