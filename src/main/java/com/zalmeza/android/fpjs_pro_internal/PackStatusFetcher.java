/*
 * Serves two jobs over a pair of untyped fields. a() reports a status code for each requested pack
 * name: names unknown to the manager get 8, and a session whose state passes the check is set to
 * 6, scheduled on the manager's executor and passed to b_3 before its code is read. getLocations
 * asks for a list of provider names and builds a LocationInfo for each one that yields a location.
 * Each call in it goes through b.f with a default value passed alongside: an empty list, null,
 * false or 0.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.location.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public final class PackStatusFetcher implements com.google.android.play.core.assetpacks.t0 {
    public final Object manager;
    public final Object packNames;

    public PackStatusFetcher(Object obj, Object obj2) {
        this.manager = obj;
        this.packNames = obj2;
    }

    @Override // com.google.android.play.core.assetpacks.t0
    public final Object a() {
        com.google.android.play.core.assetpacks.u0 packManager = (com.google.android.play.core.assetpacks.u0) this.manager;
        // a() needs manager to be a u0 and packNames to be a List of String, or the casts throw.
        List<String> list = (List) this.packNames;
        Map packStates = packManager.l(list);
        HashMap hashMap = new HashMap();
        for (String str : list) {
            com.google.android.play.core.assetpacks.r0 session = (com.google.android.play.core.assetpacks.r0) packStates.get(str);
            // A name with no entry in the manager's state map gets code 8.
            if (session == null) {
                hashMap.put(str, 8);
            } else {
                com.google.android.play.core.assetpacks.q0 state = session.c;
                // The state becomes 6 before anything in the try can throw, so this pack is
                // reported as 6 even if scheduling or cancelling fails.
                if (com.facebook.common.disk.a.f(state.d)) {
                    try {
                        state.d = 6;
                        ((Executor) packManager.f.a()).execute(new com.google.android.gms.measurement.internal.T0(packManager, session));
                        packManager.b_3.c(str);
                    } catch (com.google.android.play.core.assetpacks.d0 e) {
                        // A d0 from these steps is only logged, and the loop goes on with the next
                        // name.
                        com.google.android.play.core.assetpacks.u0.g.d("Session %d with pack %s does not exist, no need to cancel.", new Object[]{session.a, str});
                    }
                }
                hashMap.put(str, state.d);
            }
        }
        return hashMap;
    }

    public final ArrayList getLocations() {
        Iterable iterable = (List) com.facebook.yoga.b.f(androidx.camera.video.s.e(0L, new SystemInfoFunction(this, 1), 7), kotlin.collections.B.a_4);

        ArrayList list = new ArrayList<>();
        for (Object obj : iterable) {
            // Each provider name is queried on its own, with null passed as the default location.
            Object obj2 = com.facebook.yoga.b.f(androidx.camera.video.s.e(0L, new ProviderLocationCall(this, (String) obj), 7), null);
            LocationInfo locationInfo = toLocationInfo((Location) obj2, (String) obj);
            // Names that give no LocationInfo are skipped, so the result can be shorter than the
            // name list.
            if (locationInfo != null) {
                list.add(locationInfo);
            }
        }
        return list;
    }

    public static LocationInfo toLocationInfo(Location location, String moduleName) {
        LocationInfo locationInfo = null;

        if (location != null) {
            // A location is kept only when this check yields true; FALSE is passed as the default,
            // and a dropped location makes the method return null.
            if (!(Boolean) com.facebook.yoga.b.f(androidx.camera.video.s.e(0L, new LocationFlagCall(location, 1), 7), Boolean.FALSE)) {
                location = null;
            }
            if (location != null) {
                // The time read uses 0L as its default, and the result pairs it with the given
                // name.
                long timeStamp = ((Number) com.facebook.yoga.b.f(androidx.camera.video.s.e(0L, new LocationTimeCall(location, 0), 7), 0L)).longValue();
                locationInfo = new LocationInfo(moduleName, timeStamp);
            }
        }
        return locationInfo;
    }
}
