/*
 * Forwards one stored argument to a checkout handler chosen by kind. A kind of 0 passes a String
 * to CashfreeNativeCheckoutActivity$1.forwardOnQRFetched, and any other value passes a
 * SavedCardsResponse to CashfreeNativeCheckoutActivity.forwardOnSavedCardsFetchSuccess.
 */
package com.cashfree.pg.ui.hidden.checkout;

import com.cashfree.pg.core.api.card.vault.SavedCardsResponse;

public final class ActivityTaskRunnable implements Runnable {
    public final Object argument;
    public final Object target;
    public final int kind;

    /**
     * The first argument becomes target and the second becomes argument; the casts in run throw
     * ClassCastException if the types don't match kind.
     */
    public ActivityTaskRunnable(Object obj1, Object obj2, int value) {
        this.kind = value;
        this.target = obj1;
        this.argument = obj2;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.argument;
        Object obj2 = this.target;
        switch (i) {
            case 0:
                CashfreeNativeCheckoutActivity$1.forwardOnQRFetched((CashfreeNativeCheckoutActivity$1) obj2, (String) obj);
                return;
            default:
                CashfreeNativeCheckoutActivity.forwardOnSavedCardsFetchSuccess((CashfreeNativeCheckoutActivity) obj2, (SavedCardsResponse) obj);
                return;
        }
    }
}
