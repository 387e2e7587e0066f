package androidx.camera.camera2.internal.compat.workaround;

import android.util.Range;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.o0;

/**
 * Holds the fps range supplied by the quirk, or null when the quirk is absent.
 */
public final class a_2 {

    public final Range<Integer> a;

    public a_2(@NonNull o0 cameraQuirks) {
        androidx.camera.camera2.internal.compat.quirk.a_2 quirk =
                cameraQuirks.b(androidx.camera.camera2.internal.compat.quirk.a_2.class);
        // A null field means the quirk was not found, so callers must check for null before using
        // the range.
        if (quirk == null) {
            a = null;
        } else {
            a = quirk.a;
        }
    }
}
