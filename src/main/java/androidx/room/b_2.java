/*
 * Adapter for several library callback interfaces; field a picks the apply branch, 0 calling V0 on
 * a database handle and any other value passing a payment result to a PaymentApiImpl lambda. The
 * other methods pass false to a hint's b, delegate JSON reading, and give target's z a new h
 * wrapping target.
 */
package androidx.room;

import android.util.JsonReader;

import com.bralanor.pgnetwork.model.ApiResult;
import com.bralanor.pgpayment.network.PaymentApiImpl;

import io.sentry.M0;

public final class b_2 implements androidx.arch.core.util.a_2, io.reactivex.functions.d, com.google.firebase.crashlytics.internal.model.serialization.a_2.a_3, io.sentry.util.c.a_2, M0 {
    public final int a;

    public b_2(int a) {
        this.a = a;
    }

    @Override
    public final void accept(Object obj) {
        ((io.sentry.hints.n) obj).b(false);
    }

    @Override
    public final Object b(JsonReader jsonReader) {
        return com.google.firebase.crashlytics.internal.model.serialization.a_2.b(jsonReader);
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.a) {
            case 0:
                return ((androidx.sqlite.db.e) obj).V0();
            default:
                return PaymentApiImpl.processPaymentJuspayUPI$lambda_7((ApiResult) obj);
        }
    }

    @Override
    public final void f(io.sentry.K target) {
        target.z(new com.cashfree.pg.cf_analytics.h(target));
    }
}
