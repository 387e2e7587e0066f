/*
 * Reads three quirk flags once at construction, one from the device quirks and two from the camera
 * quirks. Method a then uses them to decide whether to close every surface in a list.
 */
package androidx.camera.camera2.internal.compat.workaround;

import androidx.annotation.NonNull;
import androidx.camera.camera2.internal.compat.quirk.v;
import androidx.camera.camera2.internal.compat.quirk.z;
import androidx.camera.core.e0;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.o0;

import java.util.List;

/** Closes deferrable surfaces when any of the force-close quirks is present. */
public final class g {

    public final boolean a;
    public final boolean b;
    public final boolean c;

    public g(@NonNull o0 cameraQuirks,
            @NonNull o0 deviceQuirks) {
        a = deviceQuirks.a(z.class);
        b = cameraQuirks.a(v.class);
        c = cameraQuirks.a(androidx.camera.camera2.internal.compat.quirk.j.class);
    }

    public final void a(List<DeferrableSurface> list) {
        // Returns early when no flag is set or the list is null; an empty list with a flag set
        // still logs the message.
        if ((!a && !b && !c) || list == null) {
            return;
        }
        for (DeferrableSurface deferrableSurface : list) {
            deferrableSurface.a();
        }
        e0.a("ForceCloseDeferrableSurface", "deferrableSurface closed");
    }
}
