/*
 * Listens for capture results to finish the torch controller's pending request. When b1 holds a
 * completer in f, the flash mode of each result's request is compared with the wanted state g. On
 * a match the completer receives null and f is cleared, so it completes only once. It always
 * returns false.
 */
package androidx.camera.camera2.internal;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

/**
 * Completes the pending torch request once a capture result shows the requested flash mode.
 */
public final class Z0 implements u.c {

    public final b1 a;

    public Z0(b1 torchController) {
        this.a = torchController;
    }

    @Override
    public final boolean a(TotalCaptureResult totalCaptureResult) {
        if (a.f != null) {
            Integer flashMode = totalCaptureResult.getRequest().get(CaptureRequest.FLASH_MODE);
            // With g true, a FLASH_MODE of TORCH completes the request; a missing key or any other
            // mode counts as not torch and completes only when g is false.
            boolean completePendingTask = (flashMode != null && flashMode == CaptureRequest.FLASH_MODE_TORCH) == a.g;
            if (completePendingTask) {
                a.f.b(null);
                a.f = null;
            }
        }

        return false;
    }
}
