/*
 * Sets state.d to 5 on the session that store.i returns for sessionId, without checking the
 * previous value, and returns null.
 */
package com.google.android.play.core.assetpacks;

public final class MarkSessionInstalledTask implements DeferredAction {
    public final u0 store;
    public final int sessionId;

    public MarkSessionInstalledTask(u0 store, int sessionId) {
        this.store = store;
        this.sessionId = sessionId;
    }

    @Override
    public final Object execute() {
        this.store.i(this.sessionId).state.d = 5;
        return null;
    }
}
