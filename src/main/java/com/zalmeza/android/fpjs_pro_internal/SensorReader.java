/*
 * Callable that reads values from one sensor using settings from the holder's PlaybackConfig, with
 * mode choosing which group of settings applies. Mode 0 checks flag a and passes c, b and d; every
 * other mode checks e and passes g, f and h. When the chosen flag is false it returns the shared
 * B.a_4 value and does not read the sensor.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.hardware.Sensor;

import java.util.concurrent.Callable;

public final class SensorReader implements Callable {
    public final int mode;
    public final SensorReader2 $holder;
    public final Sensor $sensor;

    public SensorReader(SensorReader2 sensorReader2, Sensor sensor, int mode) {
        this.mode = mode;
        this.$holder = sensorReader2;
        this.$sensor = sensor;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.mode) {
            case 0:
                // The holder's sensorManager field must hold a PlaybackConfig, or this cast throws
                // ClassCastException.
                PlaybackConfig playbackConfig = (PlaybackConfig) this.$holder.sensorManager;
                if (playbackConfig.a) {
                    return SensorReader2.readSensorValues($holder, $sensor, playbackConfig.c, playbackConfig.b, playbackConfig.d);
                }
                break;
            default:
                PlaybackConfig playbackConfig2 = (PlaybackConfig) this.$holder.sensorManager;
                if (playbackConfig2.e) {
                    return SensorReader2.readSensorValues($holder, $sensor, playbackConfig2.g, playbackConfig2.f, playbackConfig2.h);
                }
                break;
        }
        return kotlin.collections.B.a_4;
    }
}
