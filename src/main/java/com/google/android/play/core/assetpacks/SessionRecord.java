/*
 * Fixed pairing of a session id and session index with a q0 state, whose own fields other tasks
 * change in place.
 */
package com.google.android.play.core.assetpacks;

public final class SessionRecord {
    public final int sessionId;
    public final int sessionIndex;
    public final q0 state;

    public SessionRecord(int sessionId, int sessionIndex, q0 state) {
        this.sessionId = sessionId;
        this.sessionIndex = sessionIndex;
        this.state = state;
    }
}
