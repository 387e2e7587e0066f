/*
 * Runs one remote request for a chunk's file descriptor. The method a copies its fields into
 * locals and gets the remote interface through A.t(service).e(). It then calls t with the value
 * from A.v, a bundle from A.m built from module, session, chunk and slice, a bundle from A.o, and
 * a ChunkDescriptorCallback. That callback later passes the descriptor to taskSource.
 */
package com.google.android.play.core.assetpacks;

import android.os.RemoteException;

public final class GetChunkFileDescriptorTask extends com.google.android.play.core.assetpacks.internal.z {
    public final int sessionId;
    public final String moduleName;
    public final String sliceId;
    public final int chunkNumber;
    public final com.google.android.gms.tasks.g taskSource;
    public final A service;

    /**
     * Two sources arrive: task goes to the superclass, while taskSource is the one both the
     * callback and the error path use.
     */
    public GetChunkFileDescriptorTask(A service, com.google.android.gms.tasks.g task, int sessionId, String moduleName, String sliceId, int chunkNumber, com.google.android.gms.tasks.g taskSource) {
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
        com.google.android.gms.tasks.g taskSource = this.taskSource;
        int chunkNumber = this.chunkNumber;
        String sliceId = this.sliceId;
        String moduleName = this.moduleName;
        int sessionId = this.sessionId;
        A service = this.service;

        try {
            ((com.google.android.play.core.assetpacks.internal.s) A.t(service).e()).t(A.v(service), A.m(moduleName, sessionId, chunkNumber, sliceId), A.o(), new ChunkDescriptorCallback(service, taskSource));
        } catch (RemoteException e) {
            // The log records every request parameter but not the exception itself.
            A.s().b("getChunkFileDescriptor(%s, %s, %d, session=%d)", moduleName, sliceId, chunkNumber, sessionId);
            // The RemoteException is wrapped and given to the same taskSource the callback would
            // have used.
            RuntimeException exception = new RuntimeException(e);
            taskSource.d(exception);
        }

    }
}
