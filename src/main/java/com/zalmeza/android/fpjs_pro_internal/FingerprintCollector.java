/*
 * Holds a context object and a lazyValue object and exposes two operations on them.
 * collectWithTimeout records a start time, bundles it with the callback and RequestTags into a
 * ProRequestAction, and runs that action. f delegates to lazyValue and refuses a null result. Each
 * constructor stores different types in the two fields, so f works only when lazyValue actually
 * implements D.
 */
package com.zalmeza.android.fpjs_pro_internal;

import com.zalmeza.android.fpjs_pro.FingerprintClient;

import kotlin.jvm.functions.Function1;

public final class FingerprintCollector implements FingerprintClient, com.google.android.play.core.splitinstall.internal.D {

    public final Object context;

    public final Object lazyValue;

    /**
     * Clock failures are caught here rather than thrown, so a failed clock read still produces an
     * action. The action receives this collector, the start time, the value from
     * kotlin.collections.I.d(), the callback and RequestTags.INSTANCE.
     */
    public final void collectWithTimeout(Function1 function1) {
        kotlin.collections.C c = kotlin.collections.I.d();
        RequestTags requestTags = RequestTags.INSTANCE;
        // start time, or a failure result if reading the clock threw
        Object timeResult;
        try {
            kotlin.j.a_2 companion = kotlin.j.b;
            timeResult = System.currentTimeMillis();
        } catch (Throwable e) {
            kotlin.j.a_2 companion = kotlin.j.b;
            timeResult = kotlin.k.a(e);
        }
        Long l = (Long) androidx.camera.video.s.k(androidx.camera.video.s.g(timeResult), null);
        ProRequestAction action = new ProRequestAction(this, l, c, function1, requestTags);
        // The action is wrapped in RunAndReturnUnit before it is passed on, and the value returned
        // by the outer call is discarded.
        androidx.camera.video.s.g(com.facebook.yoga.b_2.c(new RunAndReturnUnit(action)));
    }

    @Override // com.google.android.play.core.splitinstall.internal.D
    public final Object f() {
        com.google.android.play.core.splitinstall.C c = (com.google.android.play.core.splitinstall.C) ((com.google.android.play.core.splitinstall.internal.D) this.lazyValue).f();
        if (c != null) {
            return c;
        }
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * The CollectorInitializer receives this collector while the constructor is still running, and
     * lazyValue holds whatever kotlin.g.b returns for it.
     */
    public FingerprintCollector(ClientComponentFactory context) {
        this.context = context;
        this.lazyValue = kotlin.g.b(new CollectorInitializer(this));
    }

    /**
     * Stores both arguments unchanged. Because lazyValue is already typed as D, this constructor
     * satisfies the cast that f relies on.
     */
    public FingerprintCollector(com.google.android.play.core.splitinstall.i context, com.google.android.play.core.splitinstall.internal.D lazyValue) {
        this.context = context;
        this.lazyValue = lazyValue;
    }

    /**
     * The parameter order is lazyValue first, then context, which is the reverse of the other
     * two-argument constructor.
     */
    public FingerprintCollector(com.google.android.gms.measurement.internal.x0 lazyValue, String context) {
        this.context = context;
        this.lazyValue = lazyValue;
    }
}
