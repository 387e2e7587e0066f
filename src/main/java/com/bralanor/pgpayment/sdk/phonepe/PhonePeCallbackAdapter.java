/*
 * Keeps two captured values and casts them per callback, like the Juspay adapter. The Sentry entry
 * builds a B from two React Native maps and passes it to K.d. The other entries start a PhonePe
 * payment, bridge a Kotlin Flow into an Rx emitter, run a datatransport call, or pass a File to
 * Sentry.
 */
package com.bralanor.pgpayment.sdk.phonepe;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.bralanor.pgpayment.model.InitiatePaymentDataModel;
import com.google.android.datatransport.runtime.o;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.j;

import io.reactivex.internal.operators.observable.b;
import io.reactivex.m;
import io.reactivex.t;
import io.sentry.K;
import io.sentry.L0;
import io.sentry.android.core.f;
import io.sentry.hints.k;
import io.sentry.protocol.B;
import io.sentry.util.c;

import java.io.File;
import java.util.HashMap;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.rx2.RxConvertKt;

// Shared callback holding two captured values; each interface method casts them to its own types.
public final class PhonePeCallbackAdapter implements t, com.google.android.datatransport.runtime.synchronization.a.a_2,
        c.a,
        L0,
        m
{
    public final Object argument;
    public final Object source;

    public PhonePeCallbackAdapter(Object source, Object argument) {
        this.source = source;
        this.argument = argument;
    }

    /**
     * Builds the B from two ReadableMaps: source supplies the fixed fields and argument supplies
     * extra string pairs. When both maps are null, d receives null rather than an empty object.
     */
    @Override
    public final void e(K orderDetailsCallback) {
        ReadableMap source = (ReadableMap) this.source;
        ReadableMap argument = (ReadableMap) this.argument;
        f logger = io.sentry.react.b.k;
        if (source == null && argument == null) {
            orderDetailsCallback.d(null);
        } else {
            B sentryUser = new B();
            // Only keys present in source are copied, so absent ones stay unset on the B.
            if (source != null) {
                if (source.hasKey("email")) {
                    sentryUser.a_4 = source.getString("email");
                }
                if (source.hasKey("id")) {
                    sentryUser.b_3 = source.getString("id");
                }
                if (source.hasKey("username")) {
                    sentryUser.c = source.getString("username");
                }
                if (source.hasKey("ip_address")) {
                    sentryUser.e = source.getString("ip_address");
                }
                if (source.hasKey("segment")) {
                    sentryUser.d = source.getString("segment");
                }
            }
            if (argument != null) {
                HashMap hashMap = new HashMap();
                ReadableMapKeySetIterator iterator = argument.keySetIterator();
                while (iterator.hasNextKey()) {
                    String key = iterator.nextKey();
                    String string = argument.getString(key);
                    // Entries whose string value is null are dropped; e.g. {plan: "gold", ref:
                    // null} keeps only plan.
                    if (string != null) {
                        hashMap.put(key, string);
                    }
                }
                sentryUser.h = io.sentry.util.a.a(hashMap);
            }
            orderDetailsCallback.d(sentryUser);
        }
    }

    /**
     * Forwards the controller, the payment data and the emitter to forwardInitiatePayment, which
     * drives the single result.
     */
    @Override
    public final void c(io.reactivex.internal.operators.single.a.a_2 emitter) {
        UpiPhonePeController.forwardInitiatePayment(
                ((UpiPhonePeController) source),
                ((InitiatePaymentDataModel) argument),
                emitter);
    }

    /**
     * Hands the coroutine context, the flow and the emitter to RxConvertKt.a, which bridges the
     * flow into the observable.
     */
    @Override
    public final void a(b.a emitter) {
        RxConvertKt.a(
                (CoroutineContext) source,
                (Flow) argument,
                emitter);
    }

    /**
     * Calls P on the captured j's c with the captured o and returns its result.
     */
    @Override
    public final Object execute() {
        return ((j) source).c.P((o) argument);
    }

    @Override
    public final void accept(Object obj) {
        io.sentry.r.d(
                ((io.sentry.r) source),
                ((File) argument),
                ((k) obj));
    }
}
