/*
 * Asks the camera quirks once, at construction, whether quirk A is present and keeps the boolean
 * answer.
 */
package androidx.camera.camera2.internal.compat.workaround;

import androidx.annotation.NonNull;
import androidx.camera.camera2.internal.compat.quirk.A;
import androidx.camera.core.impl.o0;

/**
 * Holds whether the quirk is present.
 */
public final class p {

    public final boolean a;

    public p(@NonNull o0 cameraQuirks) {
        this.a = cameraQuirks.a(A.class);
    }
}
