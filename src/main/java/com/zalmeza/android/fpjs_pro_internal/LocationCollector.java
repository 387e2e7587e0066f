/*
 * For each location provider, builds a record of the provider name and the value from
 * LocationAgeTask. Every lookup is run as a task, with 1000L passed alongside it. Separately, a()
 * creates a child of the stored Scope and assigns one variable in it.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public final class LocationCollector implements com.google.android.gms.internal.measurement.L {
    public Object state;
    public Object key;

    /**
     * Providers are visited in list order. A provider whose location is null, or whose location
     * fails CurrentLocationCheck, adds nothing, so the list may be empty.
     */
    public final ArrayList collectLocations() {
        Iterable providers = (List) androidx.camera.video.s.k(androidx.camera.video.s.e(1000L, new ProviderListTask(this, 0)),
                kotlin.collections.B.a);
        ArrayList results = new ArrayList<>();
        for (String providerName : (Iterable<String>) providers) {
            TimedLocation record = buildLocationRecord(
                    (Location) androidx.camera.video.s.k(androidx.camera.video.s.e(1000L, new ProviderLocationTask(this, providerName)), null),
                    providerName);
            if (record != null) {
                results.add(record);
            }
        }
        return results;
    }

    /**
     * Returns null for a null location, or when CurrentLocationCheck gives false. Otherwise it
     * pairs the name with the LocationAgeTask value.
     */
    public static TimedLocation buildLocationRecord(Location l, String providerName) {
        if (l == null) return null;
        boolean isCurrent = (Boolean) androidx.camera.video.s.k(androidx.camera.video.s.e(1000L, new CurrentLocationCheck(l, 0)), Boolean.FALSE);
        if (!isCurrent) return null;
        long age = ((Number) androidx.camera.video.s.k(androidx.camera.video.s.e(1000L, new LocationAgeTask(l)), 0L)).longValue();
        return new TimedLocation(providerName, age);
    }


    public LocationCollector() {}

    public LocationCollector(Object state, Object key) {
        this.state = state;
        this.key = key;
    }

    /**
     * After reset, state is null, so a() fails until both fields are set again.
     */
    public final void reset() {
        this.state = null;
        this.key = null;
    }

    @Override
    public final Scope a(com.google.android.gms.internal.measurement.r value) {
        Scope scope = ((Scope) this.state).createChild();
        scope.assign((String) this.key, value);
        return scope;
    }
}
