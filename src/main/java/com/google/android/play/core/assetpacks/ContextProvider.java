/*
 * Supplies an Android Context from a g1 holder in two ways. The method a reads the holder's field
 * a, while getContext calls the holder's method a. Both pass the context through a_2.a before
 * returning it.
 */
package com.google.android.play.core.assetpacks;

import android.content.Context;

public final class ContextProvider implements com.google.android.play.core.assetpacks.internal.l {
    public final g1 contextHolder;

    public ContextProvider(g1 contextHolder) {
        this.contextHolder = contextHolder;
    }

    @Override
    public final Object a() {
        Context context = this.contextHolder.a;
        com.facebook.common.disk.a_2.a(context);
        return context;
    }

    public final Context getContext() {
        Context context = this.contextHolder.a();
        com.facebook.common.disk.a_2.a(context);
        return context;
    }
}
