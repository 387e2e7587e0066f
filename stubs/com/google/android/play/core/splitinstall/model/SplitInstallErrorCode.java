// Stand-in for Play Feature Delivery's com.google.android.play.core.splitinstall.model.SplitInstallErrorCode
// (split install can't run here): the codes the app reads.
package com.google.android.play.core.splitinstall.model;

public final class SplitInstallErrorCode {
    public static final int ACTIVE_SESSIONS_LIMIT_EXCEEDED = -1;
    public static final int NETWORK_ERROR = -6;

    private SplitInstallErrorCode() {
    }
}
