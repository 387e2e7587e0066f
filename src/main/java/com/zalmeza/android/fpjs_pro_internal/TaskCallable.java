/*
 * Callable that picks its task by kind: 0 reads a sensor through a SensorReader using settings
 * from the reader's SharedState, and any other value builds an s6 around a new a1 made from an x0
 * and a name.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.hardware.Sensor;

import com.google.android.gms.internal.measurement.s6;

import java.util.concurrent.Callable;

public final class TaskCallable implements Callable {

    public final Object first;

    // Selects which task call() runs
    public final int kind;

    public final Object second;

    public TaskCallable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override 
    public final Object call() {
        // first is the target and second the argument; their types depend on kind and are cast
        // unchecked, so a mismatch throws ClassCastException.
        Object arg = this.second;
        Object target = this.first;
        switch (this.kind) {
            case 0:
                SensorReader reader = (SensorReader) target;
                SharedState sharedState = reader.state;
                // With sensors disabled no read happens and kotlin.collections.B.a is returned;
                // otherwise the delay, timeout and count all come from the reader's shared state.
                return sharedState.sensorsEnabled ? SensorReader.read(reader, (Sensor) arg, sharedState.sensorDelay, sharedState.sensorTimeout, sharedState.sensorCount) : kotlin.collections.B.a;
            default:
                com.google.android.gms.measurement.internal.x0 service = (com.google.android.gms.measurement.internal.x0) target;
                String name = (String) arg;
                return new s6(new com.google.android.gms.measurement.internal.a1(service, name));
        }
    }
}
