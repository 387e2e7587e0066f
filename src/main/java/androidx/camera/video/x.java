/*
 * Runs one of several unrelated deferred tasks through a single Runnable. The constructor stores a
 * target object and a kind code, and run() switches on that code, casts the target to the type
 * that branch expects, and performs one action on it. Kind 0 goes through resolveState, which
 * reads and updates shared recorder fields under a lock. Kinds 1 to 7 each make one call or a
 * short fixed sequence of calls, and any other value falls to the default branch. A target whose
 * type does not match its kind fails with ClassCastException when run.
 */
package androidx.camera.video;

import com.bralanor.pgwebview.ui.FullscreenWebviewActivity;
import com.bralanor.pgwebview.ui.OverlayMinMaxFragment;

import in.juspay.hypersdk.analytics.LogPusher;

import io.sentry.ShutdownHookIntegration;

import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public final class x implements Runnable {
    /**
     * Selects the branch in run(): values 0 to 7 pick their own case, and any other value reaches
     * the default branch.
     */
    public final int kind;
    public final Object target;

    public x(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // Decides under the lock whether the pending recording is started or finalized with an error,
    // then performs that step outside the lock.
    private final void resolveState() {
        E recorder = (E) this.target;
        boolean startPaused;
        E.d createSessionRequest;
        RuntimeException runtimeException;
        int errorCode;
        j finalizeRecording;
        synchronized (recorder.g_3) {
            int ordinal = recorder.h.ordinal();
            // startPaused is true only for ordinal 2 and is later passed to C; ordinal 1 passes
            // false.
            startPaused = ordinal == 2;
            createSessionRequest = null;
            // An ordinal other than 1 or 2, or a non-null k, leaves every outcome null, so nothing
            // runs after the lock is released.
            if (!(ordinal == 1 || ordinal == 2)) {
                runtimeException = null;
                finalizeRecording = null;
                errorCode = 0;
            } else if (recorder.k == null) {
                // When R is INACTIVE, l is taken and cleared before u() runs, so a second call
                // finds l null; g then receives error code 4 and E.X.
                if (recorder.R == Y.a.INACTIVE) {
                    finalizeRecording = recorder.l;
                    recorder.l = null;
                    recorder.u();
                    runtimeException = E.X;
                    errorCode = 4;
                } else {
                    createSessionRequest = recorder.n(recorder.h);
                    runtimeException = null;
                    finalizeRecording = null;
                    errorCode = 0;
                }
            } else {
                runtimeException = null;
                finalizeRecording = null;
                errorCode = 0;
            }
        }
        // The branches above set at most one of the two outcomes, so at most one of C and g is
        // called per run.
        if (createSessionRequest != null) {
            recorder.C(createSessionRequest, startPaused);
        } else if (finalizeRecording != null) {
            recorder.g(finalizeRecording, errorCode, runtimeException);
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                resolveState();
                return;
            case 1:
                androidx.camera.video.internal.encoder.p encoder = (androidx.camera.video.internal.encoder.p) this.target;
                // The encoder's work is handed to its executor g_3 rather than run on the calling
                // thread.
                encoder.g_3.execute(new androidx.camera.video.internal.encoder.j(encoder, 1));
                return;
            case 2:
                ((Function0) this.target).invoke();
                return;
            case 3:
                FullscreenWebviewActivity.runPendingAction((FullscreenWebviewActivity) this.target);
                return;
            case 4:
                OverlayMinMaxFragment.runPendingUpdate((OverlayMinMaxFragment) this.target);
                return;
            case 5:
                com.google.android.exoplayer2.source.hls.n streamWrapper = (com.google.android.exoplayer2.source.hls.n) this.target;
                // P is set before D() is called, so D runs with the flag already true.
                streamWrapper.P = true;
                streamWrapper.D();
                return;
            case 6:
                com.google.firebase.messaging.E queue = (com.google.firebase.messaging.E) this.target;
                // Locking the collection d keeps it from changing while it is joined, and commit()
                // writes synchronously. Each entry is followed by separator c, so entries "a" and
                // "b" with "," give "a,b," with a trailing separator.
                synchronized (queue.d) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (String str : queue.d) {
                        stringBuilder.append(str).append(queue.c);
                    }
                    queue.a.edit().putString(queue.b, stringBuilder.toString()).commit();
                }
                return;
            case 7:
                LogPusher.b((JSONObject) this.target);
                return;
            default:
                ShutdownHookIntegration shutdownHookIntegration = (ShutdownHookIntegration) this.target;
                shutdownHookIntegration.a.removeShutdownHook(shutdownHookIntegration.b);
                return;
        }
    }
}
