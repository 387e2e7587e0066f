/*
 * Makes future c depend on the start of the repeating request when quirk i is present. The
 * constructor builds c through q, which stores the completer in d_3; callback f_3 later completes
 * it on a capture start or cancels it on an abort. Without the quirk, c is already complete and
 * d_3 stays null, so f_3 does nothing. The static a is separate: it waits for every adapter's
 * surface future and then runs r to open the session.
 */
package androidx.camera.camera2.internal.compat.workaround;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;
import androidx.camera.camera2.internal.Q0;
import androidx.camera.camera2.internal.W0;
import androidx.camera.core.impl.o0;

import java.util.ArrayList;
import java.util.List;

/**
 * When the quirk is present, {@link #c} completes once a capture of the repeating request
 * starts and is cancelled when the sequence is aborted; otherwise it is already complete.
 */
public final class s {

    @NonNull
    public final com.google.common.util.concurrent.f<Void> c;
    public final boolean a;
    public boolean e;
    public final Object b;
    /**
     * Written by q while c is being built, and cleared by f_3 after its first use.
     */
    public androidx.concurrent.futures.b_2.a_2<Void> d_3;

    public s(@NonNull o0 cameraQuirks) {
        this.b = new Object();
        this.a = cameraQuirks.a(androidx.camera.camera2.internal.compat.quirk.i.class);
        if (a) {
            c = androidx.concurrent.futures.b_2.a(new q(this, 0));
        } else {
            c = androidx.camera.core.impl.utils.futures.f.e((Void) null);
        }
    }

    /** Waits for all session surfaces, then configures the session on the direct executor. */
    @NonNull
    public static androidx.camera.core.impl.utils.futures.d a(
            @NonNull CameraDevice cameraDevice,
            @NonNull final androidx.camera.camera2.internal.compat.params.h config,
            @NonNull final W0 sessionHolder,
            @NonNull final List list,
            @NonNull ArrayList arrayList) {
        ArrayList list2 = new ArrayList<>();
        for (Q0 sessionConfigAdapter : (ArrayList<Q0>) arrayList) {
            // Collects the future from j() of each adapter, in list order.
            list2.add(sessionConfigAdapter.j());
        }
        androidx.camera.core.impl.utils.futures.d surfacesFuture =
                androidx.camera.core.impl.utils.futures.d.a(androidx.camera.core.impl.utils.futures.f.h(list2));
        r configureSession = new r(sessionHolder, cameraDevice, config, list);
        androidx.camera.core.impl.utils.executor.b_2 executor =
                androidx.camera.core.impl.utils.executor.a_2.a();
        // r receives the combined surfaces result but configures with the list argument passed
        // here.
        return androidx.camera.core.impl.utils.futures.f.i(surfacesFuture, configureSession, executor);
    }

    public final CameraCaptureSession.CaptureCallback f_3 =
            new CameraCaptureSession.CaptureCallback() {
                @Override
                public final void onCaptureSequenceAborted(
                        @NonNull CameraCaptureSession session, int sequenceId) {
                    // Both handlers clear d_3 after using it, so whichever of an abort or a
                    // capture start comes first settles c, and later events are ignored.
                    if (d_3 != null) {
                        d_3.c();
                        d_3 = null;
                    }
                }
                @Override
                public final void onCaptureStarted(@NonNull CameraCaptureSession session,
                        @NonNull CaptureRequest request, long timestamp, long frameNumber) {
                    if (d_3 != null) {
                        d_3.b(null);
                        d_3 = null;
                    }
                }
            };

    public interface b_2 {
    }
}
