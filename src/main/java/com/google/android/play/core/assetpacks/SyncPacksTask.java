/*
 * Sends a map of packs to the remote side. The method a calls o0 on the interface from
 * A.t(service).e() with the value from A.v, a bundle from A.p(packs), and a SessionStatesCallback.
 * That callback later gives taskSource the names of packs whose state passes g.g.
 */
package com.google.android.play.core.assetpacks;

import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public final class SyncPacksTask extends com.google.android.play.core.assetpacks.internal.z {
    public final A service;
    public final Map packs;
    public final com.google.android.gms.tasks.g taskSource;

    public SyncPacksTask(A service, com.google.android.gms.tasks.g task, HashMap packs, com.google.android.gms.tasks.g taskSource) {
        super(task);
        this.service = service;
        this.packs = packs;
        this.taskSource = taskSource;
    }

    @Override
    public final void a() {
        com.google.android.gms.tasks.g taskSource = this.taskSource;
        A service = this.service;

        try {
            ((com.google.android.play.core.assetpacks.internal.s) A.t(service).e()).o0(A.v(service), A.p(this.packs), new SessionStatesCallback(service, taskSource));
        } catch (RemoteException e) {
            // Unlike the notify tasks, the failure is both logged and passed to taskSource inside
            // a RuntimeException.
            A.s().c("syncPacks", e);
            taskSource.d(new RuntimeException(e));
        }

    }
}
