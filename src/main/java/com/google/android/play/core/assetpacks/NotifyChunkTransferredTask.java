/*
 * Tells the remote side that one chunk was transferred. The method a gets the remote interface
 * through A.t(service).e() and calls C with the value from A.v. It also passes a bundle from A.m
 * holding module, session, chunk and slice, a bundle from A.o, and a ChunkTransferCallback over
 * taskSource. Its fields and A.m arguments match GetChunkFileDescriptorTask; only the remote
 * method and the callback differ.
 */
package com.google.android.play.core.assetpacks;

import android.os.IInterface;
import android.os.RemoteException;

public final class NotifyChunkTransferredTask extends com.google.android.play.core.assetpacks.internal.z {
    public final int sessionId;
    public final String moduleName;
    public final String sliceId;
    public final int chunkNumber;
    public final com.google.android.gms.tasks.g taskSource;
    public final A service;

    public NotifyChunkTransferredTask(A service, com.google.android.gms.tasks.g task, int sessionId, String moduleName, String sliceId, int chunkNumber, com.google.android.gms.tasks.g taskSource) {
        super(task);
        this.service = service;
        this.sessionId = sessionId;
        this.moduleName = moduleName;
        this.sliceId = sliceId;
        this.chunkNumber = chunkNumber;
        this.taskSource = taskSource;
    }

    @Override
    public final void a() {
        A service = this.service;

        try {
            IInterface binder = A.t(service).e();
            String packageName = A.v(service);
            int sessionId = this.sessionId;
            String moduleName = this.moduleName;
            String sliceId = this.sliceId;
            ((com.google.android.play.core.assetpacks.internal.s) binder).C(packageName, A.m(moduleName, sessionId, this.chunkNumber, sliceId), A.o(), new ChunkTransferCallback(service, this.taskSource));
        } catch (RemoteException e) {
            // A RemoteException is only logged, without the request parameters, and taskSource
            // gets nothing from this path.
            A.s().c("notifyChunkTransferred", e);
        }

    }
}
