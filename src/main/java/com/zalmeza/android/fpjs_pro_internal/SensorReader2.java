/*
 * Collects three-axis readings from one sensor, bounded by a sample count and a time limit.
 * readSensorValues registers a SensorValueCollector that shares a latch and a list with it. It
 * then blocks until the latch reaches zero or the timeout passes, unregisters, and returns the
 * list.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class SensorReader2 {

    /**
     * Cast to SensorManager when read, so a non-null object of another type throws
     * ClassCastException.
     */
    public final Object sensorManager;
    public final Object extra;

    public SensorReader2(Object sensorManager, Object extra) {
        this.sensorManager = sensorManager;
        this.extra = extra;
    }

    public static final List readSensorValues(SensorReader2 reader, Sensor sensor, int sampleCount, long timeoutMillis, int samplingPeriod) {
        List result;
        if (sensor == null) {
            // A null sensor or manager yields an empty list and registers nothing.
            result = kotlin.collections.CollectionsKt.emptyList();
        } else {
            SensorManager manager = (SensorManager) reader.sensorManager;
            if (manager == null) {
                result = kotlin.collections.CollectionsKt.emptyList();
            } else {
                // sampleCount must not be negative or the latch constructor throws; with 0 the
                // wait returns at once.
                CountDownLatch latch = new CountDownLatch(sampleCount);
                LinkedList values = new LinkedList();
                SensorValueCollector listener = new SensorValueCollector(latch, values);
                manager.registerListener(listener, sensor, samplingPeriod);

                try {
                    // For example, sampleCount 3 with timeout 500 returns after the third event or
                    // after 500 ms, whichever comes first; an interrupt also ends the wait early.
                    latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
                } catch (InterruptedException ignored) {
                }

                // Events that arrive before unregistering are still added, so the list can hold
                // more or fewer than sampleCount entries.
                manager.unregisterListener(listener);
                result = values;
            }
        }

        return result;
    }
}
