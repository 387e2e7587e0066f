/*
 * Holds four untyped arguments and a kind, then calls one fixed target with them cast to the
 * needed types. A kind of 0 forwards to CashfreeNativeCheckoutActivity.forwardLoadViews, and any
 * other kind calls O on a t.
 */
package com.cashfree.pg.ui.hidden.checkout;

import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse;
import com.google.android.exoplayer2.source.k;
import com.google.android.exoplayer2.source.n;
import com.google.android.exoplayer2.source.t;

import java.util.ArrayList;
import java.util.List;

public final class MultiArgTaskRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int kind;

    public MultiArgTaskRunnable(Object obj, Object obj2, Object obj3, Object obj4, int value) {
        this.kind = value;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.fourth;
        Object obj2 = this.third;
        Object obj3 = this.second;
        Object obj4 = this.first;
        switch (i) {
            case 0:
                // The argument order differs from the storage order: second is the config, first
                // the activity, fourth the ArrayList and third the List.
                CashfreeNativeCheckoutActivity.forwardLoadViews((ConfigResponse) obj3, (CashfreeNativeCheckoutActivity) obj4, (ArrayList) obj, (List) obj2);
                return;
            // Calls O on second, passing the a and b fields of first followed by third and fourth.
            default:
                ((t) obj3).O(((t.a_2) obj4).a, ((t.a_2) obj4).b, (k) obj2, (n) obj);
                return;
        }
    }
}
