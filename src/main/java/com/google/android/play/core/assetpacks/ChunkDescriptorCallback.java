/*
 * Callback for a chunk-file-descriptor request. After the base l0 runs, it reads the
 * chunk_file_descriptor parcelable from the reply and passes it to taskSource.e.
 */
package com.google.android.play.core.assetpacks;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public final class ChunkDescriptorCallback extends AssetPackCallbackAdapter {
    public ChunkDescriptorCallback(A service, com.google.android.gms.tasks.g taskSource) {
        super(service, taskSource);
    }

    @Override
    public final void l0(Bundle bundle, Bundle extras) throws RemoteException {
        super.l0(bundle, extras);
        // getParcelable yields null when the key is missing, and that null is passed on to
        // taskSource.e.
        ParcelFileDescriptor descriptor = (ParcelFileDescriptor) bundle.getParcelable("chunk_file_descriptor");
        this.taskSource.e(descriptor);
    }
}
