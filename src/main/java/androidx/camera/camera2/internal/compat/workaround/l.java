/*
 * Records once whether the camera quirks return quirk d. The flag b starts false, and nothing here
 * changes it.
 */
package androidx.camera.camera2.internal.compat.workaround;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.o0;

public final class l {

    public boolean b = false;

    /** Whether the quirk is present. */
    public final boolean a;

    public l(@NonNull o0 cameraQuirks) {
        a = cameraQuirks.b(androidx.camera.camera2.internal.compat.quirk.d.class) != null;
    }
}
