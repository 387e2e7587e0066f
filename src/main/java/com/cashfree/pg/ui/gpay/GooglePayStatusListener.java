/*
 * Receives a Google Pay readiness result as either isReady or isNotReady.
 */
package com.cashfree.pg.ui.gpay;

public interface GooglePayStatusListener {
    void isReady();

    void isNotReady();
}
