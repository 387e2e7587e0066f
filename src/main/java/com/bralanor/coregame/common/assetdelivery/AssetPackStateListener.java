package com.bralanor.coregame.common.assetdelivery;

import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.d;

public final class AssetPackStateListener implements d {
    @Override
    public final void onStateUpdate(Object state) {
        // Each update is cast to AssetPackState; any other type throws ClassCastException.
        AssetDeliveryManager.onPackStateUpdate((AssetPackState) state);
    }
}
