/*
 * Reply handler for session states. After the base Q runs, it turns each bundle into pack states
 * with e.a, using the owner's b and c_3, and takes the first value. It collects the names of those
 * whose status passes g.g, then gives the list to taskSource.e. An empty reply yields an empty
 * list.
 */
package com.google.android.play.core.assetpacks;

import android.os.Bundle;

import java.util.ArrayList;

public final class SessionStatesCallback extends AssetPackCallbackAdapter {
    /**
     * Holds the same service the base class stores, so the loop can read b and c_3 from it.
     */
    public final A owner;

    public SessionStatesCallback(A service, com.google.android.gms.tasks.g taskSource) {
        super(service, taskSource);
        this.owner = service;
    }

    @Override
    public final void Q(ArrayList list) {
        super.Q(list);
        ArrayList packNames = new ArrayList();

        for (Bundle bundle : (ArrayList<Bundle>) list) {
            A owner = this.owner;
            AssetPackState state = (AssetPackState) e.a(bundle, owner.b, owner.c_3).b.values().iterator().next();
            if (state == null) {
                A.g.b("onGetSessionStates: Bundle contained no pack.", new Object[0]);
            }

            if (androidx.core.content.res.g.g(state.status())) {
                packNames.add(state.name());
            }
        }

        this.taskSource.e(packNames);
    }
}
