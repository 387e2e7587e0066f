package com.cashfree.pg.core.api.exception;

/**
 * Thrown when a payment request is missing a field or carries an invalid one; the message comes
 * from CFError.
 */
public class CFInvalidArgumentException extends CFException {
    public CFInvalidArgumentException(String msg) {
        super(msg);
    }
}
