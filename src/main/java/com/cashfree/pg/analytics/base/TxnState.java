package com.cashfree.pg.analytics.base;

/**
 * @internal
 * Enum : transaction status states
 */
public enum TxnState {
    /**
     * FAILED is the status written into error responses.
     */
    FAILED,
    FAILURE,
    SUCCESS,
    INCOMPLETE,
    PENDING,
    CANCELLED
}
