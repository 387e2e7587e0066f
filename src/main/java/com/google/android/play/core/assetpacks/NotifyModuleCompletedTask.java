/*
 * Tells the remote side that a module is done. The method a calls l on the interface from
 * A.t(service).e() with the value from A.v, a bundle from A.n(sessionId, moduleName), and a bundle
 * from A.o. It also passes a v callback carrying service, taskSource, sessionId, moduleName and
 * extra. A RemoteException is only logged.
 */
package com.google.android.play.core.assetpacks;

import android.os.RemoteException;

public final class NotifyModuleCompletedTask extends com.google.android.play.core.assetpacks.internal.z {
    public final int sessionId;
    public final String moduleName;
    public final com.google.android.gms.tasks.g taskSource;
    /**
     * Never read here; it only travels on to the v callback.
     */
    public final int extra;
    public final A service;

    public NotifyModuleCompletedTask(A service, com.google.android.gms.tasks.g task, int sessionId, String moduleName, com.google.android.gms.tasks.g taskSource, int extra) {
        super(task);
        this.service = service;
        this.sessionId = sessionId;
        this.moduleName = moduleName;
        this.taskSource = taskSource;
        this.extra = extra;
    }

    @Override
    public final void a() {
        A service = this.service;

        try {
            ((com.google.android.play.core.assetpacks.internal.s) A.t(service).e()).l(A.v(service), A.n(this.sessionId, this.moduleName), A.o(), new v(this.service, this.taskSource, this.sessionId, this.moduleName, this.extra));
        } catch (RemoteException e) {
            A.s().c("notifyModuleCompleted", e);
        }

    }
}
