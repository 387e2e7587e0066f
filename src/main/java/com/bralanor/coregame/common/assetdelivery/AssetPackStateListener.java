/*
 * Relays each asset pack state update from Play Core straight to AssetDeliveryManager's static
 * handler, keeping no state of its own.
 */
package com.bralanor.coregame.common.assetdelivery;

import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;

public final class AssetPackStateListener implements AssetPackStateUpdateListener {
    @Override
    public final void onStateUpdate(AssetPackState state) {
        AssetDeliveryManager.onPackStateUpdate(state);
    }
}
