/*
 * Keeps one non-null string, given at construction, in a final field.
 */
package androidx.camera.camera2.internal.compat.workaround;

import androidx.annotation.NonNull;

public final class d {

    @NonNull
    public final String a;

    public d(@NonNull String name) {
        this.a = name;
    }
}
