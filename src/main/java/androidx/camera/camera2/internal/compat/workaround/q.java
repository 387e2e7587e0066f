/*
 * Adapts one stored target b to nine callback interfaces. Each method casts b to the type it needs
 * and forwards to it, so an instance works only through the interface that matches its target. The
 * integer a matters only in c and onComplete, where 0 picks the first target type and any other
 * value picks the second. The class s builds one with kind 0 so that c can capture the completer
 * of its start future.
 */
package androidx.camera.camera2.internal.compat.workaround;

import androidx.camera.camera2.internal.compat.y;
import androidx.camera.core.p0;

import com.cashfree.pg.analytics.analytics.CFAnalyticsService;
import com.cashfree.pg.analytics.database.CFDatabaseService;
import com.cashfree.pg.analytics.database.PaymentEvent;
import com.cashfree.pg.base.IAction;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.network.INetworkChecks;
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity;
import com.cashfree.pg.ui.hidden.checkout.subview.Action;
import com.cashfree.pg.ui.hidden.seamless.adapter.UPISeamlessAdapter;
import com.facebook.react.bridge.Promise;
import com.bralanor.coregame.common.communication.DynamicFeatureManager;
import com.google.android.exoplayer2.P;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import io.invertase.firebase.perf.ReactNativeFirebasePerfModule;
import io.sentry.z1;

/**
 * Implements several callback interfaces by forwarding to {@link #b}; {@link #a} selects the
 * behaviour where one interface serves more than one use.
 */
public final class q
        implements androidx.concurrent.futures.b_2.c, p0.e,
        CFAnalyticsService.a_2, INetworkChecks, Action, IAction,
        com.google.android.exoplayer2.drm.e, io.sentry.util.c.a_2, OnCompleteListener {

    public final int a;
    public final Object b;

    /**
     * Neither argument is checked; a target of the wrong type throws ClassCastException only when
     * a method casts b.
     */
    public q(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public void a(PaymentEvent paymentEvent) {
        ((CFDatabaseService) b).deletePaymentEvent(paymentEvent);
    }

    @Override
    public void accept(Object o) {
        io.sentry.r client = (io.sentry.r) b;
        io.sentry.hints.i hint = (io.sentry.hints.i) o;
        // The argument must be a hints.i; the warning goes to the target's g_3 field only when e()
        // returns false.
        if (!hint.e()) {
            client.g_3.c(z1.WARNING, "Timed out waiting for envelope submission.", new Object[0]);
        }
    }

    @Override
    public Object c(androidx.concurrent.futures.b_2.a_2 completer) {
        // Kind 0 stores the completer in the target s, so its capture callback can later settle
        // the future. It returns a label that includes the target's toString.
        switch (a) {
            case 0:
                ((s) b).d_3 = completer;
                return "WaitForRepeatingRequestStart[" + b + "]";
            default:
                // Any other kind runs a new y task, holding the request and completer, on executor
                // g of the request's enclosing instance. The returned label is fixed.
                androidx.camera.video.internal.encoder.p.b_2 bufferRequest =
                        (androidx.camera.video.internal.encoder.p.b_2) b;
                bufferRequest.this$0.g.execute(new y(bufferRequest, completer, 3));
                return "acquireBuffer";
        }
    }

    @Override
    public boolean isNetworkConnected() {
        return ((INetworkDetails) b).isNetworkConnected();
    }

    @Override
    public void onAction() {
        ((CashfreeNativeCheckoutActivity) b).hideLoader();
    }

    @Override
    public void onComplete(Task task) {
        // Kind 0 forwards the task to the split-install handler; any other kind treats the target
        // as a Promise for the Firebase performance module.
        switch (a) {
            case 0:
                DynamicFeatureManager.onSplitInstallComplete((com.google.android.play.core.splitinstall.b_2) b, task);
                break;
            default:
                ReactNativeFirebasePerfModule.a((Promise) b, task);
        }

    }

    @Override
    public com.google.android.exoplayer2.drm.d a(P format) {
        // Ignores the format and returns the stored target on every call.
        return (com.google.android.exoplayer2.drm.d) b;
    }

    @Override
    public void onAction(Object o) {
        UPISeamlessAdapter.a((UPISeamlessAdapter) b, (Boolean) o);
    }
}
