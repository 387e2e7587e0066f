/*
 * Turns the three outcomes of a capture callback into completion of one completer. b completes it
 * with null. c fails it with an ImageCaptureException with code 2 and a message naming the ERROR
 * reason. a fails it with code 3 because the camera was closed.
 */
package androidx.camera.camera2.internal;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageCaptureException;

/**
 * Completes the given completer when a capture finishes, fails or is cancelled.
 */
public final class Y extends androidx.camera.core.impl.i {

    public final androidx.concurrent.futures.c.a a_4;

    public Y(androidx.concurrent.futures.c.a completer) {
        super();
        this.a_4 = completer;
    }

    @Override
    public final void b(@NonNull androidx.camera.core.impl.r cameraCaptureResult) {
        a_4.b(null);
    }

    @Override
    public final void c(@NonNull androidx.camera.core.impl.k cameraCaptureFailure) {
        String errorMessage = "Capture request failed with reason "
                + androidx.camera.core.impl.k.a.ERROR;
        // The codes differ, 2 here and 3 in a(), so the exception held by the completer tells a
        // failed capture apart from a cancelled one.
        ImageCaptureException imageCaptureException = new ImageCaptureException(errorMessage, 2, null);
        a_4.d(imageCaptureException);
    }

    @Override
    public final void a() {
        ImageCaptureException imageCaptureException = new ImageCaptureException("Capture request is cancelled because camera is closed", 3, null);
        a_4.d(imageCaptureException);
    }
}
