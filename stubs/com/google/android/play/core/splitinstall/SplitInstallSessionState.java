// Stand-in for Play Feature Delivery's com.google.android.play.core.splitinstall.SplitInstallSessionState
// (split install can't run here).
package com.google.android.play.core.splitinstall;

import java.util.List;

/**
 * Unlike Play's, this state lacks error code, byte counts and languages.
 */
public class SplitInstallSessionState {
    private final int sessionId;
    private final int status;
    private final List<String> moduleNames;

    SplitInstallSessionState(int sessionId, int status, List<String> moduleNames) {
        this.sessionId = sessionId;
        this.status = status;
        this.moduleNames = moduleNames;
    }

    public int sessionId() {
        return sessionId;
    }

    public int status() {
        return status;
    }

    public List<String> moduleNames() {
        return moduleNames;
    }
}
