/*
 * Records the first three values of each sensor event as a list of Floats, and counts down a
 * shared latch once for each event.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.LinkedList;
import java.util.concurrent.CountDownLatch;

public final class SensorReadingListener implements SensorEventListener {
    public final CountDownLatch latch;
    public final LinkedList readings;

    public SensorReadingListener(CountDownLatch latch, LinkedList readings) {
        this.latch = latch;
        this.readings = readings;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        // The latch counts down before values is checked, so an event with no values still
        // releases waiting threads.
        this.latch.countDown();
        float[] values = sensorEvent != null ? sensorEvent.values : null;
        if (values == null) {
            return;
        }
        // Each event must have at least three values; any values beyond the third are dropped.
        this.readings.add(kotlin.collections.CollectionsKt.listOf(new Float[]{Float.valueOf(values[0]), Float.valueOf(values[1]), Float.valueOf(values[2])}));
    }
}
