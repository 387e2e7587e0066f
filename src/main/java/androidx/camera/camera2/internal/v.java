/*
 * Packages one deferred call as a Runnable: the constructor stores a kind tag, a target and an
 * argument, and run() switches on the tag, casts target and argument to the types that branch
 * expects, and makes one call. One class can thus stand in for many small one-call tasks that
 * differ only in what they call. Kinds 0 to 19 each have their own branch, and any other value
 * runs the default branch. A target or argument of the wrong type fails with ClassCastException
 * only when run() executes, not at construction.
 */
package androidx.camera.camera2.internal;

import android.app.Activity;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.TotalCaptureResult;
import android.view.Surface;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.r0$b;

import com.cashfree.pg.cf_analytics.CFAnalyticsService;
import com.cashfree.pg.cf_analytics.CFEventsSubscriber;
import com.bralanor.pgwebview.communication.external.eventbus.events.CloseWebviewPGEvent;
import com.bralanor.pgwebview.communication.external.eventbus.events.SetBackgroundResourceWebviewPGEvent;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.firebase.concurrent.g$a;

import in.juspay.hypersdk.core.DuiInterface;
import in.juspay.hypersdk.core.JBridge;
import in.juspay.services.HyperServices;

import java.util.HashSet;
import java.util.List;

public final class v implements Runnable {
    public final int a;

    /**
     * Argument of the call. Its required type depends on a, and only the default branch tests it
     * for null explicitly.
     */
    public final Object c;
    /**
     * Object whose method run() calls, or for case 14 the task itself. It comes from the
     * constructor's first parameter.
     */
    public final Object b_3;

    @Override  // java.lang.Runnable
    public final void run() {
        switch (a) {
            case 0:
                u.b owner = (u.b) b_3;
                TotalCaptureResult result = (TotalCaptureResult) c;
                // getClass() is called only for its side effect: a null owner fails here with
                // NullPointerException before the listener set is touched.
                owner.getClass();
                HashSet set = new HashSet();
                HashSet listeners = owner.a;
                // Matching listeners are gathered first and removed after the loop, because
                // removing from a HashSet while iterating over it throws
                // ConcurrentModificationException. With listeners A, B and C where A and C return
                // true for this result, both are dropped and only B remains to see later results.
                for (u.c listener : (HashSet<u.c>) listeners) {
                    if (listener.a(result)) {
                        set.add(listener);
                    }
                }
                // The empty check skips removeAll when no listener matched.
                if (!set.isEmpty()) {
                    listeners.removeAll(set);
                }
                return;

            case 1:
                R0 session = (R0) b_3;
                O0 sessionBase = (O0) c;
                u0 holder = session.b;
                // Both removals happen under holder.b, so code that locks the same object never
                // sees the session in one collection but not the other. q and m then run after the
                // lock is released.
                synchronized (holder.b) {
                    holder.c.remove(session);
                    holder.d.remove(session);
                }
                session.q(sessionBase);
                session.f_3.m(sessionBase);
                return;

            case 2:
                androidx.camera.camera2.internal.compat.x.b owner2 = (androidx.camera.camera2.internal.compat.x.b) b_3;
                CameraDevice device = (CameraDevice) c;
                owner2.a.onOpened(device);
                return;

            case 3:
                androidx.camera.core.Y.g owner3 = (androidx.camera.core.Y.g) b_3;
                ImageProxy image = (ImageProxy) c;
                owner3.e.a(image);
                return;

            case 4:
                r0$b target = (r0$b) b_3;
                ((androidx.camera.core.impl.c0.a) c).a(target.this$0);
                return;

            case 5:
                androidx.core.util.a consumer = (androidx.core.util.a) b_3;
                Surface surface = (Surface) c;
                consumer.accept(new androidx.camera.core.h(3, surface));
                return;

            case 6:
                ((androidx.camera.core.impl.l0.a) b_3).a((androidx.camera.video.internal.e.a) c);
                return;

            case 7:
                ((androidx.camera.video.internal.encoder.g.c.a) b_3).a((Surface) c);
                return;

            case 8:
                CFAnalyticsService.h((CFAnalyticsService) b_3, (CFEventsSubscriber) c);
                return;

            case 9:
                com.bralanor.pgwebview.controller.f.a((com.bralanor.pgwebview.controller.f) b_3, (SetBackgroundResourceWebviewPGEvent) c);
                return;

            case 10:
                com.bralanor.pgwebview.controller.f.a((com.bralanor.pgwebview.controller.f) b_3, (CloseWebviewPGEvent) c);
                return;

            case 11:
                com.google.android.exoplayer2.J owner4 = (com.google.android.exoplayer2.J) b_3;
                com.google.android.exoplayer2.b0 message = (com.google.android.exoplayer2.b0) c;
                owner4.getClass();
                try {
                    // run() cannot throw checked exceptions, so a delivery failure is logged and
                    // rethrown wrapped in a RuntimeException on this thread.
                    com.google.android.exoplayer2.J.c(message);
                    return;
                } catch (ExoPlaybackException e1) {
                    androidx.camera.core.impl.utils.b.k("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e1);
                    throw new RuntimeException(e1);
                }

            case 12:
                com.google.android.exoplayer2.drm.c.a owner5 = (com.google.android.exoplayer2.drm.c.a) b_3;
                ((com.google.android.exoplayer2.drm.c) c).S(owner5.a, owner5.b);
                return;

            case 13:
                com.google.android.exoplayer2.video.r.a owner6 = (com.google.android.exoplayer2.video.r.a) b_3;
                Surface surface2 = (Surface) c;
                owner6.getClass();
                int version = com.google.android.exoplayer2.util.A.a;
                owner6.b.u(surface2);
                return;

            case 14:
                Runnable task = (Runnable) b_3;
                com.google.firebase.concurrent.g.b completer = (com.google.firebase.concurrent.g.b) c;
                // Any Exception from the task is handed to completer.b instead of escaping run().
                // An Error is not caught and still propagates.
                try {
                    task.run();
                    return;
                } catch (Exception e2) {
                    ((g$a) completer).b(e2);
                    return;
                }

            case 15:
                com.google.firebase.crashlytics.internal.metadata.l owner7 = (com.google.firebase.crashlytics.internal.metadata.l) b_3;
                List values = (List) c;
                owner7.a.m(owner7.c, values);
                return;

            case 16:
                DuiInterface.j((DuiInterface) b_3, (String) c);
                return;

            case 17:
                JBridge.u((JBridge) b_3, (String) c);
                return;

            case 18:
                HyperServices.g((HyperServices) b_3, (Throwable) c);
                return;

            case 19:
                io.sentry.android.core.b owner8 = (io.sentry.android.core.b) b_3;
                Activity activity = (Activity) c;
                owner8.a.a_4.c(activity);
                return;

            default:
                io.sentry.cache.g owner9 = (io.sentry.cache.g) b_3;
                io.sentry.protocol.B user = (io.sentry.protocol.B) c;
                // A null user takes its own path, passing the folder and file names to b.a,
                // instead of reaching n with null. A non-null user is written through n under the
                // same file name.
                if (user == null) {
                    io.sentry.cache.b.a(owner9.a, ".scope-cache", "user.json");
                    return;
                } else {
                    owner9.n(user, "user.json");
                    return;
                }
        }
    }

    /**
     * Parameter order is target, argument, kind. Target goes to b_3 and argument to c, so callers
     * must not swap the first two.
     */
    public v(Object target, Object argument, int kind) {
        this.a = kind;
        this.b_3 = target;
        this.c = argument;
    }
}
