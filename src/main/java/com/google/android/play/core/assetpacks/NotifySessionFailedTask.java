/*
 * Tells the remote side that a session failed. The method a builds a bundle holding only
 * session_id, then calls q0 on service.d.m with service.a, that bundle, a bundle from A.j, and a w
 * callback over service and taskSource. It reads service.d.m and service.a directly where the
 * chunk tasks use A.t(...).e() and A.v. A RemoteException is only logged.
 */
package com.google.android.play.core.assetpacks;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public final class NotifySessionFailedTask extends com.google.android.play.core.assetpacks.internal.z {
    public final int sessionId;
    public final com.google.android.gms.tasks.g taskSource;
    public final A service;

    public NotifySessionFailedTask(A service, com.google.android.gms.tasks.g task, int sessionId, com.google.android.gms.tasks.g taskSource) {
        super(task);
        this.service = service;
        this.sessionId = sessionId;
        this.taskSource = taskSource;
    }

    @Override
    public final void a() {
        A service = this.service;

        try {
            IInterface binder = service.d.m;
            String packageName = service.a;
            int sessionId = this.sessionId;
            Bundle bundle = new Bundle();
            bundle.putInt("session_id", sessionId);
            ((com.google.android.play.core.assetpacks.internal.s) binder).q0(packageName, bundle, A.j(), new w(service, this.taskSource));
        } catch (RemoteException e) {
            A.g.c("notifySessionFailed", e);
        }

    }
}
