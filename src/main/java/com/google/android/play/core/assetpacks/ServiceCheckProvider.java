/*
 * Supplies a c1 instance from another provider. The method a takes the object from provider and
 * gets a Context from the ContextProvider. It then calls internal.e.a with the package manager and
 * a component name in the app's own package, once for AssetPackExtractionService and once for
 * ExtractionForegroundService. Finally it passes the instance through a_2.a and returns it.
 */
package com.google.android.play.core.assetpacks;

import android.content.ComponentName;
import android.content.Context;

public final class ServiceCheckProvider implements com.google.android.play.core.assetpacks.internal.l {
    /**
     * Both fields are declared as n but filled from an l and a ContextProvider, so those types
     * must be assignable to n.
     */
    public final com.google.android.play.core.assetpacks.internal.n provider;
    public final com.google.android.play.core.assetpacks.internal.n contextProvider;

    public ServiceCheckProvider(com.google.android.play.core.assetpacks.internal.l provider, ContextProvider contextProvider) {
        this.provider = provider;
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object a() {
        Object provided = this.provider.a();
        Context context = ((ContextProvider) this.contextProvider).getContext();
        // The cast throws ClassCastException if provider returns anything other than a c1.
        c1 instance = (c1) provided;
        com.google.android.play.core.assetpacks.internal.e.a(context.getPackageManager(), new ComponentName(context.getPackageName(), "com.google.android.play.core.assetpacks.AssetPackExtractionService"));
        com.google.android.play.core.assetpacks.internal.e.a(context.getPackageManager(), new ComponentName(context.getPackageName(), "com.google.android.play.core.assetpacks.ExtractionForegroundService"));
        com.facebook.common.disk.a_2.a(instance);
        return instance;
    }
}
