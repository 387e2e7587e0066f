// Stand-in for Play Feature Delivery's com.google.android.play.core.splitinstall.SplitInstallManager
// (split install can't run here: there is no Play Store to deliver modules). The dynamic feature
// modules are compiled into this build, so a request needs no download: startInstall adds the
// requested modules to the installed set, answers session 0 and reports that session INSTALLED
// to the registered listeners on the main thread.
package com.google.android.play.core.splitinstall;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class SplitInstallManager {
    private static final int SESSION_ID = 0;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<SplitInstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> installedModules = new CopyOnWriteArraySet<>();

    SplitInstallManager() {
    }

    public void registerListener(SplitInstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(SplitInstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    public Set<String> getInstalledModules() {
        return Collections.unmodifiableSet(installedModules);
    }

    public Task<Integer> startInstall(SplitInstallRequest request) {
        installedModules.addAll(request.getModuleNames());
        final SplitInstallSessionState state = new SplitInstallSessionState(
                SESSION_ID, SplitInstallSessionStatus.INSTALLED, request.getModuleNames());
        mainHandler.post(() -> {
            for (SplitInstallStateUpdatedListener listener : listeners) {
                listener.onStateUpdate(state);
            }
        });
        return Tasks.forResult(SESSION_ID);
    }

    /** No session is ever left running. */
    public Task<List<SplitInstallSessionState>> getSessionStates() {
        return Tasks.forResult(Collections.<SplitInstallSessionState>emptyList());
    }

    public Task<Void> cancelInstall(int sessionId) {
        return Tasks.forResult(null);
    }

    /** No session asks for confirmation, so there is no dialog to show. */
    public boolean startConfirmationDialogForResult(SplitInstallSessionState state, Activity activity, int requestCode) {
        return false;
    }
}
