/*
 * Adapts one held object to several callback interfaces. Each method casts that object to the type
 * it expects, so only the methods that match the object passed in can succeed. The kind is read
 * only by d.
 */
package androidx.camera.core;

import com.cashfree.pg.base.IAction;
import com.cashfree.pg.cf_analytics.CFAnalyticsService;
import com.valdano.intent.sdk.api.PhonePe;
import com.valdano.intent.sdk.api.RequestCallback;
import com.valdano.intent.sdk.api.UserValidityCallback;

import io.sentry.L0;
import io.sentry.y1;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class C implements androidx.concurrent.futures.c.c_2, IAction, RequestCallback, L0, io.sentry.util.c.a {
    public final int a;
    public final Object b;

    public C(Object target, int kind) {
        a = kind;
        b = target;
    }

    @Override
    public final void accept(Object hint) {
        io.sentry.transport.b transport = (io.sentry.transport.b) b;
        io.sentry.hints.g operation = (io.sentry.hints.g) hint;
        // The hint's completion call runs before the debug log line.
        operation.d();
        transport.c_3.getLogger().d(y1.DEBUG, "Envelope enqueued");
    }

    @Override
    public final Object d(androidx.concurrent.futures.c.a completer) {
        switch (a) {
            case 0:
                {
                    D pipeline = (D) b;
                    // The completer is stored under the pipeline's lock, so e reads a consistent
                    // value. The returned string is only a label for the future.
                    synchronized (pipeline.h) {
                        pipeline.k = completer;
                        return "CaptureProcessorPipeline-close";
                    }
                }
            default:
                ((androidx.camera.view.t) b).k.set(completer);
                return "textureViewImpl_waitForNextFrame";
        }
    }

    @Override
    public final void e(io.sentry.K scope) {
        ((AtomicReference) b).set(scope.clone());
    }

    @Override
    public final void onAction(Object events) {
        CFAnalyticsService.m((CFAnalyticsService) b, (List) events);
    }

    @Override
    public final void onResponse(String response) {
        PhonePe.irjuc((UserValidityCallback) b, response);
    }
}
