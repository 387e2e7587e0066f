package androidx.camera.camera2.internal.compat.workaround;

import android.hardware.camera2.CameraDevice;

import androidx.camera.camera2.internal.W0;
import androidx.camera.camera2.internal.X0;

import java.util.List;

/**
 * Transform applied once the surface futures complete; calls {@code X0.x} with the stored
 * arguments.
 */
public final class r implements androidx.camera.core.impl.utils.futures.a_2 {

    public final s.b_2 a;
    public final CameraDevice b;
    public final androidx.camera.camera2.internal.compat.params.h c;
    public final List d;

    public r(
            W0 sessionHolder,
            CameraDevice cameraDevice,
            androidx.camera.camera2.internal.compat.params.h config,
            List list) {
        this.a = sessionHolder;
        this.b = cameraDevice;
        this.c = config;
        this.d = list;
    }

    @Override
    public final com.google.common.util.concurrent.f apply(Object object) {
        List list = (List) object;
        X0 session = (X0) ((W0) this.a).b;
        return X0.x(session, this.b, this.c, this.d);
    }
}
