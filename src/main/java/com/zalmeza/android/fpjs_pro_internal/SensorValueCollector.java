/*
 * Listener that counts down a shared latch on each sensor event and stores the event's first three
 * values as one list in a shared LinkedList.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class SensorValueCollector implements SensorEventListener {

    public final CountDownLatch latch;
    public final LinkedList values;

    public SensorValueCollector(CountDownLatch latch, LinkedList values) {
        this.latch = latch;
        this.values = values;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Counts down before the null check, so events without values still count toward the
        // latch.
        this.latch.countDown();
        float[] eventValues = event == null ? null : event.values;
        if (eventValues == null) {
            return;
        }
        // Needs at least three values per event; an event with fewer makes the index throw.
        List reading = kotlin.collections.CollectionsKt.listOf(new Float[]{eventValues[0], eventValues[1], eventValues[2]});
        this.values.add(reading);
    }
}
