/*
 * Keeps a source and a key in two untyped fields. a(entry) obtains a j from the source, stores the
 * entry on it under the key, and returns that j. b() clears both fields, so a() needs them set
 * again before use.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class a6 implements com.google.android.gms.internal.measurement.M {
    public Object a;
    public Object b;


    public a6(Object source, Object key) {
        this.a = source;
        this.b = key;
    }

    public a6() {
    }

    public final void b() {
        this.a = null;
        this.b = null;
    }

    @Override
    public final com.airbnb.lottie.model.animatable.j a(com.google.android.gms.internal.measurement.r entry) {
        com.airbnb.lottie.model.animatable.j copy = ((com.airbnb.lottie.model.animatable.j) this.a).a();
        copy.e((String) this.b, entry);
        return copy;
    }
}
