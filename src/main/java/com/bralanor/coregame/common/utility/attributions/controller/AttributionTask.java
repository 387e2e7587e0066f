/*
 * Runs one of three deferred actions chosen by type. Type 0 stores first and second through
 * NAEUtilityController.setParam. Type 1 passes the Intent held in second to method a of the k
 * object held in first. Any other type opens a shared preferences file and stores it on the v
 * object.
 */
package com.bralanor.coregame.common.utility.attributions.controller;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.k;
import com.google.firebase.perf.config.v;

public final class AttributionTask implements Runnable {
    public final int type;
    public final Object first;
    public final Object second;

    public AttributionTask(Object first, Object second, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                NAEUtilityController.INSTANCE.setParam((String) this.first, (String) this.second);
                return;
            case 1:
                ((k) this.first).a((Intent) this.second);
                return;
            default:
                v vVar = (v) this.first;
                Context context = (Context) this.second;
                // The file is opened at most once. A later run, or a null context, leaves a_4 as
                // it is. Mode 0 is Context.MODE_PRIVATE.
                if (vVar.a_4 == null && context != null) {
                    vVar.a_4 = context.getSharedPreferences("FirebasePerfSharedPrefs", 0);
                    return;
                }
                return;
        }
    }
}
