/*
 * Fans out capture session events to a fixed list of listeners and adapts those events to platform
 * session callbacks. For each of its eight event methods, the outer class forwards the same
 * arguments to every listener in list order. The nested class a reduces a list of platform
 * StateCallbacks to a single callback. For each event it unwraps the session through d().a.a
 * before calling that callback. Its q handler is empty, so that event never reaches the platform
 * callback.
 */
package androidx.camera.camera2.internal;

import android.hardware.camera2.CameraCaptureSession;
import android.view.Surface;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A composite implementation of {@link O0.a} that delegates notifications
 * to a list of listeners, ensuring that each listener in the list is notified of session events.
 */
public final class X0 extends O0.a {
    /**
     * Filled by copying the constructor's list, so later changes to that list are not seen here;
     * duplicate listeners are kept and are notified once per entry.
     */
    public final ArrayList<O0.a> a = new ArrayList<>();

    public X0(@NonNull List<O0.a> list) {
        a.addAll(list);
    }

    @Override
    public final void k(@NonNull R0 captureSession) {
        // Listeners run synchronously in insertion order, and an exception thrown by one ends the
        // loop, so the listeners after it are not notified of that event.
        Iterator<O0.a> it = a.iterator();
        while (it.hasNext()) {
            it.next().k(captureSession);
        }
    }

    @Override
    public final void l(@NonNull R0 captureSession) {
        Iterator<O0.a> it = a.iterator();
        while (it.hasNext()) {
            it.next().l(captureSession);
        }
    }

    @Override
    public final void m(@NonNull O0 captureSession) {
        Iterator<O0.a> it = a.iterator();
        while (it.hasNext()) {
            it.next().m(captureSession);
        }
    }

    @Override
    public final void n(@NonNull O0 captureSession) {
        Iterator<O0.a> it = a.iterator();
        while (it.hasNext()) {
            it.next().n(captureSession);
        }
    }

    @Override
    public final void o(@NonNull R0 captureSession) {
        Iterator<O0.a> it = a.iterator();
        while (it.hasNext()) {
            it.next().o(captureSession);
        }
    }

    @Override
    public final void p(@NonNull R0 captureSession) {
        Iterator<O0.a> it = a.iterator();
        while (it.hasNext()) {
            it.next().p(captureSession);
        }
    }

    @Override
    public final void q(@NonNull O0 captureSession) {
        Iterator<O0.a> it = a.iterator();
        while (it.hasNext()) {
            it.next().q(captureSession);
        }
    }

    @Override
    public final void r(@NonNull R0 captureSession, @NonNull Surface surface) {
        Iterator<O0.a> it = a.iterator();
        while (it.hasNext()) {
            it.next().r(captureSession, surface);
        }
    }

    /**
     * Listener implementation that wraps around a {@link CameraCaptureSession.StateCallback}
     */
    public static final class a extends O0.a {
        @NonNull
        public final CameraCaptureSession.StateCallback a;

        public a(@NonNull List<CameraCaptureSession.StateCallback> list) {
            CameraCaptureSession.StateCallback c;
            // An empty list gets a j0 callback, and a single callback is used directly without
            // wrapping. Two or more are wrapped in one i0 built from the list; for example, a list
            // of three callbacks yields one i0 constructed from all three.
            if (list.isEmpty()) {
                c = new j0();
            } else if (list.size() == 1) {
                c = list.get(0);
            } else {
                c = new i0(list);
            }
            this.a = c;
        }

        @Override
        public final void k(@NonNull R0 captureSession) {
            // d().a.a yields the platform CameraCaptureSession that every callback method in this
            // class receives.
            a.onActive(captureSession.d().a.a);
        }

        @Override
        public final void l(@NonNull R0 captureSession) {
            // This event goes through the compat h helper instead of calling the callback
            // directly, as the surface event in r does through compat c.
            androidx.camera.camera2.internal.compat.h.b(a, captureSession.d().a.a);
        }

        @Override
        public final void m(@NonNull O0 captureSession) {
            a.onClosed(captureSession.d().a.a);
        }

        @Override
        public final void n(@NonNull O0 captureSession) {
            a.onConfigureFailed(captureSession.d().a.a);
        }

        @Override
        public final void o(@NonNull R0 captureSession) {
            a.onConfigured(captureSession.d().a.a);
        }

        @Override
        public final void r(@NonNull R0 captureSession, @NonNull Surface surface) {
            androidx.camera.camera2.internal.compat.c.a(a, captureSession.d().a.a, surface);
        }

        @Override
        public final void p(@NonNull R0 captureSession) {
            a.onReady(captureSession.d().a.a);
        }

        @Override
        public final void q(@NonNull O0 captureSession) {
        }
    }
}
