/*
 * A task that samples one sensor through its owning SensorCollector. Settings are read from the
 * owner's shared state when the task runs, not when it is created, so changes made after
 * submission still apply.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.hardware.Sensor;

import java.util.concurrent.Callable;

public final class SensorCallable implements Callable {
    public final SensorCollector owner;
    public final Sensor sensor;

    public SensorCallable(SensorCollector sensorCollector, Sensor sensor) {
        this.owner = sensorCollector;
        this.sensor = sensor;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        SensorCollector sensorCollector = this.owner;
        SharedState sharedState = sensorCollector.state;
        return sharedState.enabled ? SensorCollector.collect(sensorCollector, this.sensor, sharedState.samplingPeriod, sharedState.sampleCount, sharedState.timeout) : kotlin.collections.B.a;
    }
}
