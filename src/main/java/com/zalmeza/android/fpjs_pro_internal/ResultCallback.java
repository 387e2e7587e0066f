/*
 * Implements com.google.android.gms.measurement.internal.h0 with three untyped fields that either
 * constructor fills.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.content.Context;
import android.location.Geocoder;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The first constructor stores a Context, LocationManager and Geocoder. The second stores a U2, a
 * String and an ArrayList.
 */
public final class ResultCallback implements com.google.android.gms.measurement.internal.h0 {
    public final Object receiver;
    public final Object items;
    public final Object tag;

    public ResultCallback(Context context, LocationManager locationManager, Geocoder geocoder) {
        this.tag = context;
        this.items = locationManager;
        this.receiver = geocoder;
    }

    /**
     * Casts receiver to U2, tag to String and items to List, so it works only on instances built
     * by the second constructor. It ignores name and headers and forwards status, error and body
     * to x with true first.
     */
    @Override // com.google.android.gms.measurement.internal.h0
    public final void a(String name, int status, Throwable error, byte[] body, Map headers) {
        ((com.google.android.gms.measurement.internal.U2) this.receiver).x(true, status, error, body, (String) this.tag, (List) this.items);
    }

    public ResultCallback(com.google.android.gms.measurement.internal.U2 u2, String str, ArrayList arrayList) {
        this.tag = str;
        this.items = arrayList;
        this.receiver = u2;
    }
}
