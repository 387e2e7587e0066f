package androidx.camera.camera2.internal.compat.workaround;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.o0;

/**
 * Holds the quirk looked up from the given quirks, or null when it is absent.
 */
public final class f {

    public final androidx.camera.camera2.internal.compat.quirk.h a;

    public f(@NonNull o0 cameraQuirks) {
        // Looked up once at construction. Callers must treat a null field as the quirk being
        // absent.
        a = cameraQuirks.b(androidx.camera.camera2.internal.compat.quirk.h.class);
    }
}
