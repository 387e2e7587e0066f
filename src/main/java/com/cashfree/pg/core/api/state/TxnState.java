/*
 * Transaction outcomes, stored by name; CFPersistence reads unknown or missing names as PENDING.
 */
package com.cashfree.pg.core.api.state;

@SuppressWarnings("unused")
public enum TxnState {
    FAILED, FAILURE, SUCCESS, INCOMPLETE, PENDING, CANCELLED
}
