/*
 * Payment methods; CFPersistence stores their names and uses NOT_DECIDED as its default.
 */
package com.cashfree.pg.core.api.state;

@SuppressWarnings("unused")
public enum PaymentMode {
    CARD, EMI_CARD, NET_BANKING, QR_CODE, UPI_COLLECT, UPI_INTENT, WALLET, PAY_LATER, NOT_DECIDED;
}
