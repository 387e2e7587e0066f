/*
 * Adapter for the Play Core l interface: each a() call casts the held delegate to n, calls its
 * a(), casts that result to H and wraps it in a new Y0.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ContentResolverProbe implements com.google.android.play.core.assetpacks.internal.l {

    public Object delegate;

    public ContentResolverProbe(Object delegate) {
        this.delegate = delegate;
    }

    @Override 
    public final Object a() {
        return new com.google.android.play.core.assetpacks.Y0((com.google.android.play.core.assetpacks.H) ((com.google.android.play.core.assetpacks.internal.n) this.delegate).a());
    }

    /**
     * Leaves delegate null; an n must be assigned before a() is called.
     */
    public ContentResolverProbe() {}
}
