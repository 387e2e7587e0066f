/*
 * Packs two captured objects and an integer kind into one object that serves as several unrelated
 * callbacks, each interface method casting first and second to the types its call site stored.
 * Only accept reads kind; the other callbacks assume the constructor received objects of their own
 * expected types, and a wrong pairing surfaces as a ClassCastException when that method runs.
 */
package com.bralanor.pgpayment.sdk.wallet;

import com.bralanor.pgpayment.model.InitiatePaymentDataModel;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.j;

import io.reactivex.t;
import io.sentry.K;
import io.sentry.K0;
import io.sentry.Q;
import io.sentry.hints.n;
import io.sentry.transport.b;
import io.sentry.transport.o;
import io.sentry.util.c;

import java.util.Map;
import java.util.Set;

import org.apache.commons.io.function.IOConsumer;

/**
 * Callback shared by several call sites; {@code kind} selects what {@link #accept(Object)} does.
 */
public final class WalletCallbackAdapter implements t, com.google.android.datatransport.runtime.synchronization.a.a_2, K0.c, c.a,
        IOConsumer {

    /**
     * Only accept reads this: 3 takes the first branch, and every other value takes the default
     * one.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public WalletCallbackAdapter(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void a(Q q) {
        Q first = (Q) this.first;
        K second = (K) this.second;
        // This compares by identity, so an equal but distinct object does not trigger the call on
        // second.
        if (q == first) {
            second.g();
        }
    }

    @Override
    public final void accept(Object value) {
        try {
            int kind = this.kind;
            Object second = this.second;
            Object first = this.first;
            switch (kind) {
                case 3:
                    b.b_2.a((b.b_2) first, (o) second, (n) value);
                    return;
                default:
                    org.apache.commons.io.function.a.b((IOConsumer) first, (IOConsumer) second, value);
                    return;
            }
        } catch (Throwable e) {
            // The original throwable is rethrown unchanged, so checked exceptions from either
            // branch escape accept, which declares none.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final IOConsumer andThen(IOConsumer consumer) {
        return org.apache.commons.io.function.a.a(this, consumer);
    }

    @Override
    public final void c(io.reactivex.internal.operators.single.a.a_2 emitter) {
        PaytmWalletController.runInitiatePayment((PaytmWalletController) first, (InitiatePaymentDataModel) second, emitter);
    }

    @Override
    public final Object execute() {
        Object first = this.first;
        Map second = (Map) this.second;
        ((j) first).getClass();
        for (Map.Entry entry : (Set<Map.Entry>) second.entrySet()) {
            // Each value must be a non-null Integer; it is widened to long, so 5 is reported as 5L
            // together with its key.
            long count = ((Integer) entry.getValue()).intValue();
            com.google.android.datatransport.runtime.firebase.transport.c.b reason = com.google.android.datatransport.runtime.firebase.transport.c.b.INVALID_PAYLOD;
            String key = (String) entry.getKey();
            ((j) first).i.f(count, reason, key);
        }
        return null;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
