/*
 * Deferred action with two untyped slots. The store-and-bundle constructor lets execute pass the
 * bundle to a on the store. The no-argument constructor fills both slots with new AtomicInteger
 * objects.
 */
package com.google.android.play.core.assetpacks;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicInteger;

public final class BundleRequestTask implements DeferredAction {
    public final Object first;
    public final Object second;

    public BundleRequestTask(u0 store, Bundle bundle) {
        this.first = store;
        this.second = bundle;
    }

    @Override
    public final Object execute() {
        return ((u0) this.first).a((Bundle) this.second);
    }

    public BundleRequestTask() {
        this.first = new AtomicInteger();
        this.second = new AtomicInteger();
    }
}
