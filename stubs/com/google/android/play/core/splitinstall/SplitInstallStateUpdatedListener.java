// Stand-in for Play Feature Delivery's com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
// (split install can't run here).
package com.google.android.play.core.splitinstall;

public interface SplitInstallStateUpdatedListener {
    void onStateUpdate(SplitInstallSessionState state);
}
