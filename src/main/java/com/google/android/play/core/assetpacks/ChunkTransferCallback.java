/*
 * Callback for chunk-transfer notices that keeps every AssetPackCallbackAdapter behavior
 * unchanged.
 */
package com.google.android.play.core.assetpacks;

public final class ChunkTransferCallback extends AssetPackCallbackAdapter {
    public ChunkTransferCallback(A service, com.google.android.gms.tasks.g taskSource) {
        super(service, taskSource);
    }
}
