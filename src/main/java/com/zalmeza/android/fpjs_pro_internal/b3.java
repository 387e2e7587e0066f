/*
 * Stores three values and answers callback a by calling U2.x with true, the callback's code, error
 * and data, plus the stored String and List. a casts c to U2, a to String and b to List. The
 * second constructor stores objects of other types in those same fields.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class b3 implements com.google.android.gms.measurement.internal.h0 {
    public final Object a;
    public final Object b;
    public final Object c;

    public b3(com.google.android.gms.measurement.internal.U2 target, String tag, ArrayList events) {
        this.a = tag;
        this.b = events;
        this.c = target;
    }

    public b3(androidx.constraintlayout.core.motion.utils.d tag, androidx.webkit.internal.f events, com.bumptech.glide.load.data.mediastore.a target) {
        this.a = tag;
        this.b = events;
        this.c = target;
    }

    @Override // com.google.android.gms.measurement.internal.h0
    public final void a(String name, int code, Throwable error, byte[] data, Map extras) {
        ((com.google.android.gms.measurement.internal.U2) this.c).x(true, code, error, data, (String) this.a, (List) this.b);
    }
}
