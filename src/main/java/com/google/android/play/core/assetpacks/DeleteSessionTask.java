/*
 * Deletes the on-disk files for one session of a u0 store, but only when its state.d passes g.G.
 * Otherwise it throws c0 carrying the session id. In the deleting branch it always tries the path
 * from g on the H storage, and also the path from r when state.d is 5 or 6. Each path goes to H.l
 * only if it exists, and execute returns null.
 */
package com.google.android.play.core.assetpacks;

public final class DeleteSessionTask implements DeferredAction {
    public final u0 store;
    public final int sessionId;

    public DeleteSessionTask(u0 store, int sessionId) {
        this.store = store;
        this.sessionId = sessionId;
    }

    @Override
    public final Object execute() {
        int sessionId = this.sessionId;
        SessionRecord record = this.store.i(sessionId);
        q0 state = record.state;
        if (!androidx.core.content.res.g.G(state.d)) {
            String message = String.format("Could not safely delete session %d because it is not in a terminal state.", Integer.valueOf(sessionId));
            throw new c0(message, sessionId);
        } else {
            H fileStorage = this.store.a;
            int sessionIndex = record.sessionIndex;
            String packName = state.a;
            long version = state.b;
            // Each path is rebuilt from session index, pack name and version rather than cached,
            // so both calls to g name the same location.
            if (fileStorage.g(sessionIndex, packName, version).exists()) {
                H.l(fileStorage.g(sessionIndex, packName, version));
            }

            int status = state.d;
            if ((status == 5 || status == 6) && fileStorage.r(sessionIndex, packName, version).exists()) {
                H.l(fileStorage.r(sessionIndex, packName, version));
            }

            return null;
        }
    }
}
