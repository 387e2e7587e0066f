/*
 * Session callback that keeps every AssetPackCallbackAdapter behavior and adds nothing of its own.
 */
package com.google.android.play.core.assetpacks;

public final class SessionCallback extends AssetPackCallbackAdapter {
    public SessionCallback(A service, com.google.android.gms.tasks.g taskSource) {
        super(service, taskSource);
    }
}
