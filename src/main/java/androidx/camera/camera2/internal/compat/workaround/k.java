/*
 * Keeps the given quirks object unchanged in a final field set at construction.
 */
package androidx.camera.camera2.internal.compat.workaround;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.o0;

/** Holds an {@link o0} instance. */
public final class k {

    public final o0 a;

    public k(@NonNull o0 quirks) {
        this.a = quirks;
    }
}
