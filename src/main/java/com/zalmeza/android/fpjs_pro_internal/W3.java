/*
 * Keeps a single untyped value in a, and each method casts it to its own type. a() expects a
 * provider and wraps what it returns in H0. b expects a set of listeners, and h expects a
 * Calendar. The no-argument constructor supplies an empty HashSet, which suits b. The int and
 * engine constructors leave a null. Calling a method whose type does not match a throws
 * ClassCastException.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public final class W3 implements com.google.android.play.core.assetpacks.internal.l, com.henninghall.date_picker.wheelFunctions.b, net.time4j.engine.m {
    public Object a;

    public W3() {
        this.a = new HashSet<>();
    }

    public W3(int size) {
    }

    public W3(net.time4j.engine.t timeEngine, Integer ignore) {
    }

    public W3(Object value) {
        this.a = value;
    }

    @Override
    public final Object a() {
        com.google.android.play.core.assetpacks.I instance = (com.google.android.play.core.assetpacks.I) ((com.google.android.play.core.assetpacks.internal.m) this.a).a();
        return new com.google.android.play.core.assetpacks.H0(instance);
    }

    /**
     * Synchronized on this. It passes the same update to each listener in the set's iteration
     * order.
     */
    public final synchronized void b(com.google.android.play.core.splitinstall.d stateUpdate) {
        Set<com.google.android.play.core.listener.a> listeners = (Set<com.google.android.play.core.listener.a>) this.a;
        for (com.google.android.play.core.listener.a listener : listeners) {
            listener.onStateUpdate(stateUpdate);
        }
    }

    @Override
    public final void h(com.henninghall.date_picker.wheels.g wheel) {
        Calendar calendar = (Calendar) this.a;
        com.henninghall.date_picker.pickers.c picker = wheel.d;
        // The zone is set before format, so the text is rendered in the zone returned by
        // wheel.a.e().
        wheel.e_3.setTimeZone(wheel.a.e());
        String formattedDate = wheel.e_3.format(calendar.getTime());
        // indexOf gives -1 when the formatted text is not among the wheel's values, and that -1 is
        // passed to picker.c as is.
        picker.c(wheel.c_3.indexOf(formattedDate));
    }
}
