/*
 * On each call to a(), returns a new d built from the Context that the stored k1 returns from b().
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.content.Context;

public final class ContextProvider implements com.google.android.play.core.assetpacks.internal.l {
    public final Object source;

    public ContextProvider(com.google.android.play.core.assetpacks.k1 contextProvider) {
        this.source = contextProvider;
    }

    @Override
    public final Object a() {
        // source is cast to n and then to k1, so the object passed to the constructor must be both
        // types.
        Context context = ((com.google.android.play.core.assetpacks.k1) ((com.google.android.play.core.assetpacks.internal.n) this.source)).b();
        return new com.google.android.play.core.assetpacks.internal.d(context);
    }
}
