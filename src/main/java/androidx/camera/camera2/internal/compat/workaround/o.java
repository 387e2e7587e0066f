/*
 * Holds quirk x, looked up per instance, plus two shared constants: a 320 by 240 size and a
 * utils.c built with false.
 */
package androidx.camera.camera2.internal.compat.workaround;

import android.util.Size;

import androidx.camera.camera2.internal.compat.quirk.x;

public final class o {

    public final x a = androidx.camera.camera2.internal.compat.quirk.l.a.b(x.class);
    public static final Size b = new Size(320, 240);
    public static final androidx.camera.core.impl.utils.c c = new androidx.camera.core.impl.utils.c(false);
}
