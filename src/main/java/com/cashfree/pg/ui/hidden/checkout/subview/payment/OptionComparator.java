/*
 * Orders objects in one of two ways by type: 0 delegates to NetBankingView.comparePaymentOptions,
 * and any other value sorts r.a items by their float field c in ascending order.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.payment;

import com.cashfree.pg.core.hidden.network.response.models.config.PaymentOption;
import com.google.android.exoplayer2.util.r;

import java.util.Comparator;

public final class OptionComparator implements Comparator {
    // Selects which of the comparisons this instance performs.
    public final int type;

    public OptionComparator(int type) {
        this.type = type;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.type) {
            case 0:
                return NetBankingView.comparePaymentOptions((PaymentOption) left, (PaymentOption) right);
            default:
                // Float.compare puts NaN after every number and 1.5 before 2.0.
                return Float.compare(((r.a) left).c, ((r.a) right).c);
        }
    }
}
