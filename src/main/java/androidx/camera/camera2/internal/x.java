/*
 * Packages one deferred action as a Runnable: the constructor stores a kind tag, a target and an
 * argument, and run() casts both as the tag's branch requires and performs that action. Kinds 0 to
 * 12 have their own branches, and any other value runs the default branch, which writes the
 * argument through n under a fixed file name. Most branches make a single call. Cases 4 and 10
 * check a condition before acting, and case 12 registers a thread and then logs.
 */
package androidx.camera.camera2.internal;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.cashfree.pg.core.api.channel.CFCallbackApiEventBus;
import com.bralanor.pgwebview.communication.external.eventbus.events.ReloadWebviewPGEvent;
import com.bralanor.pgwebview.communication.external.eventbus.events.SetJavaScriptInterfaceSchemaWebviewPGEvent;

import io.sentry.C1;
import io.sentry.ShutdownHookIntegration;
import io.sentry.y1;

public final class x implements Runnable {
    public final int a_4;

    /**
     * Argument of the action, typed per branch and cast only when run() executes.
     */
    public final Object c;
    /**
     * Object acted on, taken from the constructor's first parameter.
     */
    public final Object b;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.a_4) {
            case 0:
                Surface surface = (Surface) this.b;
                SurfaceTexture surfaceTexture = (SurfaceTexture) this.c;
                // Releases the Surface first and then the SurfaceTexture stored with it.
                surface.release();
                surfaceTexture.release();
                return;
            case 1:
                androidx.camera.camera2.internal.compat.F.a availability = (androidx.camera.camera2.internal.compat.F.a) this.b;
                String cameraId = (String) this.c;
                availability.b.onCameraAvailable(cameraId);
                return;
            case 2:
                androidx.camera.video.V v = (androidx.camera.video.V) this.b;
                androidx.camera.core.impl.t0.a entry = (androidx.camera.core.impl.t0.b) this.c;
                // getClass() makes a null v fail with NullPointerException before either
                // collection changes. v is then removed from entry.b.d and from entry.f.
                v.getClass();
                entry.b.d.remove(v);
                entry.f.remove(v);
                return;
            case 3:
                androidx.camera.video.internal.encoder.p.b callbacks = (androidx.camera.video.internal.encoder.p.b) this.b;
                com.google.common.util.concurrent.f future = (com.google.common.util.concurrent.f) this.c;
                callbacks.c_3.remove(future);
                return;
            case 4:
                androidx.camera.view.t view = (androidx.camera.view.t) this.b;
                androidx.camera.core.D0 request = (androidx.camera.core.D0) this.c;
                androidx.camera.core.D0 current = view.h;
                // h and g are cleared only when the finished request is still the current one by
                // reference, so a newer request set in the meantime is kept.
                if (current != null && current == request) {
                    view.h = null;
                    view.g = null;
                }
                // The callback runs whether or not the request matched. It is cleared after
                // running, so one registration fires once.
                androidx.camera.view.k.a callback = view.l;
                if (callback != null) {
                    ((androidx.camera.view.j) callback).b();
                    view.l = null;
                    return;
                }
                return;
            case 5:
                CFCallbackApiEventBus.d((CFCallbackApiEventBus) this.b, (CFCallbackApiEventBus.CFCallbackApiEvents) this.c);
                return;
            case 6:
                com.bralanor.pgwebview.controller.f.a((com.bralanor.pgwebview.controller.f) this.b, (ReloadWebviewPGEvent) this.c);
                return;
            case 7:
                com.bralanor.pgwebview.controller.f.a((com.bralanor.pgwebview.controller.f) this.b, (SetJavaScriptInterfaceSchemaWebviewPGEvent) this.c);
                return;
            case 8:
                com.google.android.exoplayer2.audio.k.a dispatcher = (com.google.android.exoplayer2.audio.k.a) this.b;
                com.google.android.exoplayer2.decoder.c payload = (com.google.android.exoplayer2.decoder.c) this.c;
                // getClass() null-checks the dispatcher before its b receives the payload.
                dispatcher.getClass();
                int i = com.google.android.exoplayer2.util.A.a;
                dispatcher.b.f(payload);
                return;
            case 9:
                ((com.google.firebase.crashlytics.internal.common.u) this.b).f((String) this.c, false);
                return;
            case 10:
                com.google.firebase.perf.session.gauges.a collector = (com.google.firebase.perf.session.gauges.a) this.b;
                com.google.firebase.perf.util.k time = (com.google.firebase.perf.util.k) this.c;
                com.google.firebase.perf.logging.a gaugeLogger = com.google.firebase.perf.session.gauges.a.g;
                // f may return null for this time, and then nothing is added to a_4.
                com.google.firebase.perf.v1.e reading = collector.f(time);
                if (reading != null) {
                    collector.a_4.add(reading);
                    return;
                }
                return;
            case 11:
                com.google.firebase.perf.transport.e transport = (com.google.firebase.perf.transport.e) this.b;
                com.google.firebase.perf.transport.b pending = (com.google.firebase.perf.transport.b) this.c;
                com.google.firebase.perf.logging.a transportLogger = com.google.firebase.perf.transport.e.r;
                // Unpacks the two fields of the pending item and passes them to n.
                transport.n(pending.a, pending.b);
                return;
            case 12:
                ShutdownHookIntegration shutdownHookIntegration = (ShutdownHookIntegration) this.b;
                C1 options = (C1) this.c;
                // Registers the thread held in b through a.addShutdownHook, logs at DEBUG, then
                // passes the class to d.a. The log line and that call run only if registration did
                // not throw.
                Thread thread = shutdownHookIntegration.b;
                shutdownHookIntegration.a.addShutdownHook(thread);
                options.getLogger().d(y1.DEBUG, "ShutdownHookIntegration installed.");
                io.sentry.util.d.a(ShutdownHookIntegration.class);
                return;
            default:
                ((io.sentry.cache.g) this.b).n((io.sentry.protocol.c) this.c, "contexts.json");
                return;
        }
    }

    /**
     * Parameter order is target, argument, kind: target goes to b and argument to c.
     */
    public x(Object target, Object argument, int kind) {
        this.a_4 = kind;
        this.b = target;
        this.c = argument;
    }
}
