/*
 * Wraps a single untyped source object and treats it as a different library type in each method:
 * an asset-pack component whose context builds a new c0, a content-provider configuration loader,
 * a measurement service asked about logging, or a target for network callbacks. Each method needs
 * the matching source type, or its cast throws ClassCastException. loadConfiguration reads key and
 * value rows from a content provider into a map and returns an empty map when there is no client,
 * a null cursor, an incomplete read or a RemoteException.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ConfigurationLoader implements com.google.android.gms.measurement.internal.h0, com.google.android.play.core.assetpacks.internal.l {
    /**
     * Untyped and mutable; every method casts it to the type that method expects.
     */
    public Object source;

    public ConfigurationLoader(Object obj) {
        this.source = obj;
    }

    @Override // com.google.android.play.core.assetpacks.internal.l
    public final Object a() {
        Context context = ((com.google.android.play.core.assetpacks.o1) ((com.google.android.play.core.assetpacks.internal.m) this.source)).b();
        return new com.google.android.play.core.assetpacks.c0(context);
    }

    public final Object loadConfiguration() {
        Map map;
        com.google.android.gms.internal.measurement.o2 configLoader = (com.google.android.gms.internal.measurement.o2) this.source;
        // An unstable client means a crash of the provider's process does not take this process
        // down; from here on, the finally block releases it on every path.
        ContentProviderClient client = configLoader.a.acquireUnstableContentProviderClient(configLoader.b);
        if (client == null) {
            Log.w("ConfigurationContentLdr", "Unable to acquire ContentProviderClient, using default values");
            return Collections.emptyMap();
        }
        try {
            // Uses o2.i as the projection; the loop below reads column 0 as the key and column 1
            // as the value.
            Cursor cursor = client.query(configLoader.b, com.google.android.gms.internal.measurement.o2.i, null, null, null);
            if (cursor == null) {
                Log.w("ConfigurationContentLdr", "ContentProvider query returned null cursor, using default values");
                if (cursor != null) {
                    cursor.close();
                }
                return Collections.emptyMap();
            }
            try {
                int count = cursor.getCount();
                if (count == 0) {
                    map = Collections.emptyMap();
                } else {
                    // Up to 256 rows go into the androidx map; more rows use a HashMap sized to
                    // the count with load factor 1.0 so it never resizes while filling, e.g. 300
                    // rows give a 512-slot table with threshold 512.
                    if (count <= 256) {
                        map = new androidx.collection.a(count);
                    } else {
                        map = new HashMap(count, 1.0f);
                    }
                    // A repeated key keeps the value from its last row.
                    while (cursor.moveToNext()) {
                        map.put(cursor.getString(0), cursor.getString(1));
                    }
                    // A full read leaves the cursor after the last row; ending anywhere else drops
                    // the partial map so callers never get a mix of read and missing values.
                    if (!cursor.isAfterLast()) {
                        Log.w("ConfigurationContentLdr", "Cursor read incomplete (ContentProvider dead?), using default values");
                        map = Collections.emptyMap();
                    }
                }
                cursor.close();
                return map;
            } catch (Throwable th) {
                // The cursor is closed even when reading throws; a failure in close is attached as
                // suppressed and the original error is rethrown.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
        } catch (RemoteException e) {
            // Only RemoteException becomes the empty default map; any other throwable still
            // propagates after the client is released.
            Log.w("ConfigurationContentLdr", "ContentProvider query failed, using default values", e);
            return Collections.emptyMap();
        } finally {
            client.release();
        }
    }

    public final boolean isLoggable() {
        com.google.android.gms.measurement.internal.H0 service = (com.google.android.gms.measurement.internal.H0) this.source;
        // Returns true only when b_3 is empty and the logger's r(3) check passes; a non-empty b_3
        // gives false without touching the logger.
        if (TextUtils.isEmpty(service.b_3)) {
            com.google.android.gms.measurement.internal.b0 logger = service.i;
            // H0.h is called on the logger before r is queried.
            com.google.android.gms.measurement.internal.H0.h(logger);
            if (logger.r(3)) {
                return true;
            }
        }
        return false;
    }

    @Override // com.google.android.gms.measurement.internal.h0
    public final void a(String key, int status, Throwable error, byte[] data, Map headers) {
        com.google.android.gms.measurement.internal.U2 target = (com.google.android.gms.measurement.internal.U2) this.source;
        // Forwards all five callback arguments unchanged to U2.J.
        target.J(key, status, error, data, headers);
    }

    /**
     * Leaves source null, so calling any of the four methods before setting it ends in a
     * NullPointerException.
     */
    public ConfigurationLoader() {}
}
