/*
 * Routes callbacks from RxJava, Google Play tasks, the Juspay clipboard listener, Sentry and
 * Commons IO function types through one object built from two values. An instance works through
 * the method whose casts match what it was built with; calling a mismatched one throws
 * ClassCastException. The Rx entry starts a Juspay payment and the Task entry records a
 * remote-config fetch outcome. The rest fill Sentry fields or pass their inputs straight to static
 * helpers.
 */
package com.bralanor.pgpayment.sdk.juspay;

import com.bralanor.pgpayment.model.InitiatePaymentDataModel;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.b;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException;
import com.google.firebase.remoteconfig.internal.j;
import com.google.firebase.remoteconfig.internal.m;

import in.juspay.hypersdk.core.ClipboardListener;
import in.juspay.hypersdk.core.JuspayServices;
import in.juspay.hypersdk.core.PaymentUtils;

import io.reactivex.t;
import io.sentry.C1;
import io.sentry.E0;
import io.sentry.K;
import io.sentry.K0;
import io.sentry.d;
import io.sentry.hints.k;
import io.sentry.o;
import io.sentry.protocol.B;
import io.sentry.protocol.r;
import io.sentry.util.c;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOConsumer;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.json.JSONException;

// Shared callback holding two captured values; each interface method casts them to its own types.
public final class JuspayCallbackAdapter implements t, b, ClipboardListener.OnClipboardChangeListener, c.a, K0.a, IOFunction
{
    /**
     * The second captured value; its type depends on the callback in use, e.g. an
     * InitiatePaymentDataModel for c or a File for accept.
     */
    public final Object argument;
    public final Object target;

    public JuspayCallbackAdapter(Object target, Object argument) {
        this.target = target;
        this.argument = argument;
    }

    /**
     * Hands the controller, the payment data and the emitter to initiatePaymentEmitter, which
     * produces the single result; a JSONException from it propagates to whoever invoked c.
     */
    @Override
    public final void c(io.reactivex.internal.operators.single.a.a_2 emitter) throws JSONException {
        JuspayPaymentController.initiatePaymentEmitter(
                ((JuspayPaymentController) target),
                ((InitiatePaymentDataModel) argument),
                emitter);
    }

    /**
     * Creates the d held in context.e on first use. Only while its c flag is true does it write
     * the sentry-* keys from the client settings and the K values, then clear c, so later calls
     * leave the first values in place.
     */
    @Override
    public final void a(E0 context) {
        C1 client = (C1) target;
        K orderDetailsCallback = (K) argument;

        d targetDiscardedEvent = context.e;
        if (targetDiscardedEvent == null) {
            targetDiscardedEvent = new d(client.getLogger());
            context.e = targetDiscardedEvent;
        }
        if (targetDiscardedEvent.c) {
            E0 propagationContext = orderDetailsCallback.n();
            B lastEventId = orderDetailsCallback.C();
            r replayId = orderDetailsCallback.m();
            targetDiscardedEvent.d("sentry-trace_id", propagationContext.a.toString());
            targetDiscardedEvent.d("sentry-public_key", new o(client.getDsn()).b);
            targetDiscardedEvent.d("sentry-release", client.getRelease());
            targetDiscardedEvent.d("sentry-environment", client.getEnvironment());
            // The replay id is written only when it differs from r.b; otherwise that key is never
            // set.
            if (!r.b.equals(replayId)) {
                targetDiscardedEvent.d("sentry-replay_id", replayId.toString());
            }
            targetDiscardedEvent.d("sentry-user_segment", lastEventId != null ? d.c(lastEventId) : null);
            targetDiscardedEvent.d("sentry-transaction", null);
            targetDiscardedEvent.d("sentry-sample_rate", null);
            targetDiscardedEvent.d("sentry-sampled", null);
            targetDiscardedEvent.c = false;
        }
    }

    /**
     * Passes the captured r and File plus the incoming k to io.sentry.r.d.
     */
    @Override
    public final void accept(Object obj) {
        io.sentry.r.d(
                ((io.sentry.r) target),
                ((File) argument),
                ((k) obj));
    }

    /**
     * Each andThen and compose overload delegates to a Commons IO static helper, passing this as
     * one side of the composed function.
     */
    @Override
    public final IOConsumer andThen(Consumer consumer) {
        return org.apache.commons.io.function.b.a(this, consumer);
    }

    /**
     * Calls the static helper with the captured IOFunction, the captured Function and the input,
     * and returns its result; IOException passes through.
     */
    @Override
    public final Object apply(Object obj) throws IOException {
        return org.apache.commons.io.function.b.j(
                (IOFunction) target,
                (Function) argument,
                obj);
    }

    @Override
    public final IOFunction compose(Function function) {
        return org.apache.commons.io.function.b.e(this, function);
    }

    @Override
    public final void onClipboardChange(ArrayList arrayList) {
        PaymentUtils.a((JuspayServices) target, (String) argument, arrayList);
    }

    /**
     * Records a fetch outcome and returns the same task unchanged, so chained continuations still
     * receive it.
     */
    @Override
    public final Object then(Task task) {
        j configFetchHandler = (j) target;
        Date fetchTime = (Date) argument;
        int[] durations = j.k;
        configFetchHandler.getClass();
        // When o() is true, writes -1 as last_fetch_status and the captured time in milliseconds
        // while holding the lock on metadataClient.b.
        if (task.o()) {
            m metadataClient = configFetchHandler.h;
            synchronized (metadataClient.b) {
                metadataClient.a.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", fetchTime.getTime()).apply();
            }
        } else {
            Exception exception = task.j();
            // A throttling exception calls i() and any other exception calls h(); with no
            // exception, neither runs.
            if (exception != null) {
                if (exception instanceof FirebaseRemoteConfigFetchThrottledException) {
                    configFetchHandler.h.i();
                } else {
                    configFetchHandler.h.h();
                }
            }
        }
        return task;
    }

    @Override
    public final IOConsumer andThen(IOConsumer consumer) {
        return org.apache.commons.io.function.b.b(this, consumer);
    }

    @Override
    public final IOFunction compose(IOFunction function) {
        return org.apache.commons.io.function.b.f(this, function);
    }

    @Override
    public final IOFunction andThen(Function function) {
        return org.apache.commons.io.function.b.c(this, function);
    }

    @Override
    public final IOSupplier compose(Supplier supplier) {
        return org.apache.commons.io.function.b.g(this, supplier);
    }

    @Override
    public final IOFunction andThen(IOFunction function) {
        return org.apache.commons.io.function.b.d(this, function);
    }

    @Override
    public final IOSupplier compose(IOSupplier supplier) {
        return org.apache.commons.io.function.b.h(this, supplier);
    }
}
