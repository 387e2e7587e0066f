/*
 * Orders PaymentOption objects by delegating to NetBankingView.compareByName.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.payment;

import com.cashfree.pg.core.hidden.network.response.models.config.PaymentOption;

import java.util.Comparator;

public final class PaymentOptionComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // Both arguments must be PaymentOption instances, or the casts throw ClassCastException.
        return NetBankingView.compareByName((PaymentOption) first, (PaymentOption) second);
    }
}
