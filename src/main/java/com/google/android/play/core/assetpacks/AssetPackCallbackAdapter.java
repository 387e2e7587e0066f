/*
 * Base callback for remote asset-pack calls. Each callback method first passes the stored
 * taskSource to r on a connection reached from the service, then logs which reply arrived. Only e0
 * hands taskSource a value, an AssetPackException built from the reply's error_code. Subclasses
 * override single methods to read the reply and pass a result to taskSource. Those that override
 * nothing keep this log-only behavior.
 */
package com.google.android.play.core.assetpacks;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;

public class AssetPackCallbackAdapter extends com.google.android.play.core.assetpacks.internal.t {
    public final A service;
    public final com.google.android.gms.tasks.g taskSource;

    public AssetPackCallbackAdapter(A service, com.google.android.gms.tasks.g taskSource) {
        super();
        this.service = service;
        this.taskSource = taskSource;
    }

    @Override
    public void e0(Bundle bundle) {
        com.google.android.play.core.assetpacks.internal.H connection = this.service.d;
        com.google.android.gms.tasks.g taskSource = this.taskSource;
        connection.r(taskSource);
        // Bundle.getInt returns 0 when error_code is absent, so such a reply produces an
        // AssetPackException with code 0.
        int errorCode = bundle.getInt("error_code");
        A.g.b("onError(%d)", errorCode);
        taskSource.d(new AssetPackException(errorCode));
    }

    @Override
    public void l0(Bundle bundle, Bundle extras) throws RemoteException {
        // Same first step as the other methods, but the connection is reached through the static
        // helper A.t instead of the field d.
        A.t(this.service).r(this.taskSource);
        A.s().d("onGetChunkFileDescriptor");
    }

    @Override
    public void Q(ArrayList list) {
        this.service.d.r(this.taskSource);
        A.g.d("onGetSessionStates");
    }

    @Override
    public void r(Bundle bundle, Bundle extras) {
        A.u(this.service).r(this.taskSource);
        A.s().d("onKeepAlive(%b)", bundle.getBoolean("keep_alive"));
    }

    @Override
    public void i0(Bundle bundle, Bundle extras) {
        this.service.d.r(this.taskSource);
        A.g.d("onRequestDownloadInfo()");
    }

    @Override
    public void y(int sessionId, Bundle bundle) {
        A.t(this.service).r(this.taskSource);
        A.s().d("onStartDownload(%d)", sessionId);
    }
}
