/*
 * Chooses between two capture session implementations and wraps the chosen one. The nested builder
 * stores a handler, a session configuration, two q0 values, an executor and a scheduler. In its
 * constructor it works out once whether any workaround check applies. Its a() method then builds a
 * V0 from all six inputs when that flag is set, or an R0 from four of them otherwise. The result
 * goes to the W0 constructor, whose field a exposes it through interface b.
 */
package androidx.camera.camera2.internal;

import android.hardware.camera2.CameraDevice;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.DeferrableSurface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Holds the capture session implementation chosen by {@link a}.
 */
public final class W0 {
    /**
     * Set only by the constructor; the builder always supplies an R0 or a V0, which is assigned to
     * an R0 variable.
     */
    @NonNull
    public final b a;

    /**
     * Operations of a capture session implementation.
     */
    public interface b {
        boolean stop();

        @NonNull
        com.google.common.util.concurrent.f<Void> g(@NonNull CameraDevice cameraDevice,
                @NonNull androidx.camera.camera2.internal.compat.params.h sessionConfigCompat,
                @NonNull List<DeferrableSurface> deferrableSurfaces);

        @NonNull
        com.google.common.util.concurrent.f a(@NonNull ArrayList deferrableSurfaces);
    }

    /**
     * Builder class for creating {@link W0} instances.
     */
    public static final class a {
        public final Handler c;
        public final u0 d;
        public final Executor a;
        public final ScheduledExecutorService b;
        public final androidx.camera.core.impl.q0 e;
        public final androidx.camera.core.impl.q0 f;

        public final boolean g;

        public a(@NonNull Handler handler, @NonNull u0 sessionConfig,
                @NonNull androidx.camera.core.impl.q0 primaryCallbacks, @NonNull androidx.camera.core.impl.q0 secondaryCallbacks,
                @NonNull androidx.camera.core.impl.utils.executor.g executor, @NonNull androidx.camera.core.impl.utils.executor.c scheduler) {
            this.a = executor;
            this.b = scheduler;
            this.c = handler;
            this.d = sessionConfig;
            this.e = primaryCallbacks;
            this.f = secondaryCallbacks;
            final androidx.camera.camera2.internal.compat.workaround.g workaround =
                    new androidx.camera.camera2.internal.compat.workaround.g(primaryCallbacks, secondaryCallbacks);
            // The workaround session is used when any of these checks applies.
            g = workaround.a || workaround.b || workaround.c
                    || new androidx.camera.camera2.internal.compat.workaround.s(primaryCallbacks).a_4
                    || new androidx.camera.camera2.internal.compat.workaround.f(secondaryCallbacks).a != null;
        }

        @NonNull
        public final W0 a() {
            R0 regularCaptureSession;
            // Only the V0 branch receives the two q0 values; R0 takes the config, executor,
            // scheduler and handler in a different order from V0's constructor.
            if (g) {
                regularCaptureSession = new V0(c, d, e, f, a, b);
            } else {
                regularCaptureSession = new R0(d, a, b, c);
            }
            return new W0(regularCaptureSession);
        }
    }

    public W0(@NonNull R0 captureSession) {
        a = captureSession;
    }
}
