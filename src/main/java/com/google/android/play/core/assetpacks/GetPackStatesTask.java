/*
 * Runs one remote request for the states of named packs. The method a converts the list with A.w,
 * then calls B on service.d.m with service.a, the converted names, and a bundle from A.p(extras).
 * It also passes a y callback built from the service, taskSource, service.b, service.c_3 and the
 * listener.
 */
package com.google.android.play.core.assetpacks;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GetPackStatesTask extends com.google.android.play.core.assetpacks.internal.z {
    public final A service;
    public final List packNames;
    public final Map extras;
    public final com.google.android.gms.tasks.g taskSource;
    /**
     * Declared as G while the constructor takes an a1, so a1 must be assignable to G.
     */
    public final G listener;

    public GetPackStatesTask(A service, com.google.android.gms.tasks.g task, List packNames, HashMap extras, com.google.android.gms.tasks.g taskSource, a1 listener) {
        super(task);
        this.service = service;
        this.packNames = packNames;
        this.extras = extras;
        this.taskSource = taskSource;
        this.listener = listener;
    }

    @Override
    public final void a() {
        A service = this.service;
        List packNames = this.packNames;
        ArrayList names = A.w(packNames);

        try {
            ((com.google.android.play.core.assetpacks.internal.s) service.d.m).B(service.a, names, A.p(this.extras), new y(service, this.taskSource, service.b, service.c_3, this.listener));
        } catch (RemoteException e) {
            // Logs the caller's original list, not the converted one.
            A.g.c("getPackStates(%s)", e, packNames);
            RuntimeException exception = new RuntimeException(e);
            this.taskSource.d(exception);
        }

    }
}
