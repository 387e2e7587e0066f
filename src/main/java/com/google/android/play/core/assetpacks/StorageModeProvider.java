/*
 * Chooses which AssetPackBridge to supply. The method a gets a Context and wraps primaryProvider
 * and alternateProvider with g.d and then k.c. It then calls g1.b on the context: a null result
 * selects the primary bridge, and any other result selects the alternate. Only the chosen
 * wrapper's a is called here, and its result passes through a_2.a before being returned.
 */
package com.google.android.play.core.assetpacks;

import android.content.Context;

public final class StorageModeProvider implements com.google.android.play.core.assetpacks.internal.l {
    public final com.google.android.play.core.assetpacks.internal.n contextProvider;
    public final com.google.android.play.core.assetpacks.internal.n primaryProvider;
    public final com.google.android.play.core.assetpacks.internal.n alternateProvider;

    /**
     * Both providers are received as l but stored as n fields, so l must be assignable to n.
     */
    public StorageModeProvider(ContextProvider contextProvider, com.google.android.play.core.assetpacks.internal.l primaryProvider, com.google.android.play.core.assetpacks.internal.l alternateProvider) {
        this.contextProvider = contextProvider;
        this.primaryProvider = primaryProvider;
        this.alternateProvider = alternateProvider;
    }

    @Override
    public final Object a() {
        Context context = ((ContextProvider) this.contextProvider).getContext();
        com.google.android.play.core.assetpacks.internal.k primary = com.google.android.play.core.assetpacks.internal.k.c(androidx.core.content.res.g.d(this.primaryProvider));
        com.google.android.play.core.assetpacks.internal.k alternate = com.google.android.play.core.assetpacks.internal.k.c(androidx.core.content.res.g.d(this.alternateProvider));
        // Example: if g1.b(context) returns null, primary.a() supplies the bridge and
        // alternate.a() is never called here.
        AssetPackBridge bridge = g1.b(context) == null ? (AssetPackBridge) primary.a() : (AssetPackBridge) alternate.a();
        com.facebook.common.disk.a_2.a(bridge);
        return bridge;
    }
}
