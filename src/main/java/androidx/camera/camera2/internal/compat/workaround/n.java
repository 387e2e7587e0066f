/*
 * Records at construction whether quirk y was found. Method a scans the requests only when that
 * flag and the caller's enabled flag are both true.
 */
package androidx.camera.camera2.internal.compat.workaround;

import android.hardware.camera2.CaptureRequest;

import androidx.annotation.NonNull;
import androidx.camera.camera2.internal.compat.quirk.y;

import java.util.ArrayList;

public final class n {

    public final boolean a;

    public n() {
        a =
                androidx.camera.camera2.internal.compat.quirk.l.a.b(y.class)
                        != null;
    }

    /** Returns whether the quirk applies and any request uses an auto or always flash AE mode. */
    public final boolean a(@NonNull ArrayList captureRequests, boolean enabled) {
        if (a && enabled) {
            for (CaptureRequest captureRequest : (ArrayList<CaptureRequest>) captureRequests) {
                // Unboxing to int throws NullPointerException for a request whose AE mode key is
                // unset.
                int num = captureRequest.get(CaptureRequest.CONTROL_AE_MODE);
                if (num == CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH
                        || num == CaptureRequest.CONTROL_AE_MODE_ON_ALWAYS_FLASH) {
                    // Stops at the first match. An empty list, or either flag being false, gives
                    // false.
                    return true;
                }
            }
        }
        return false;
    }
}
