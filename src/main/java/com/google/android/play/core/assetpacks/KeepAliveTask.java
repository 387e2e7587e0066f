/*
 * Sends one keep-alive call. The method a gets the remote interface through A.u(service).e() and
 * calls W with the value from A.v, a bundle from A.o, and a t callback holding service and
 * taskSource.
 */
package com.google.android.play.core.assetpacks;

import android.os.RemoteException;

public final class KeepAliveTask extends com.google.android.play.core.assetpacks.internal.z {
    public final com.google.android.gms.tasks.g taskSource;
    public final A service;

    public KeepAliveTask(A service, com.google.android.gms.tasks.g task, com.google.android.gms.tasks.g taskSource) {
        super(task);
        this.service = service;
        this.taskSource = taskSource;
    }

    @Override
    public final void a() {
        A service = this.service;
        com.google.android.gms.tasks.g taskSource = this.taskSource;

        try {
            com.google.android.play.core.assetpacks.internal.s binder = (com.google.android.play.core.assetpacks.internal.s) A.u(service).e();
            String packageName = A.v(service);
            binder.W(packageName, A.o(), new t(service, taskSource));
        } catch (RemoteException e) {
            // The failure is only logged; unlike GetPackStatesTask, taskSource receives nothing on
            // this path.
            A.s().c("keepAlive", e);
        }

    }
}
