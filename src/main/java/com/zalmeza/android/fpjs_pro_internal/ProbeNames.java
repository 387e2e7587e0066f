/*
 * Caches the value() strings of fifteen probe singletons in static constants, computed once when
 * the class is initialised. Fields initialise in declaration order, so reading any one constant
 * runs all fifteen value() calls, and each probe instance must already be usable then.
 */
package com.zalmeza.android.fpjs_pro_internal;

public abstract class ProbeNames {

    public static final String CAMERA_PROBE = CameraProbe.INSTANCE.value();

    public static final String GENERAL_PROBE = GeneralProbe.instance.value();

    public static final String PROCESSOR_PROBE = ProcessorProbe.INSTANCE.value();

    public static final String DRM_PROBE = DrmProbe.INSTANCE.value();

    public static final String COMMON_PROBE = CommonProbe.instance.value();

    public static final String BATTERY_PROBE = BatteryProbe2.INSTANCE.value();

    public static final String VIBRATOR_PROBE = VibratorProbe.INSTANCE.value();

    public static final String AUXILIARY_PROBE = AuxiliaryProbe.instance.value();

    /**
     * Reads the lowercase instance, one of the two distinct KeyboardProbe2 singletons.
     */
    public static final String KEYBOARD_PROBE = KeyboardProbe2.instance.value();

    public static final String GYROSCOPE_PROBE = GyroscopeProbe.INSTANCE.value();

    public static final String THERMAL_PROBE = ThermalProbe.INSTANCE.value();

    /**
     * Reads the lowercase instance, one of the two distinct WindowProbe singletons.
     */
    public static final String WINDOW_PROBE = WindowProbe.instance.value();

    public static final String EXTRA_PROBE = ExtraProbe.instance.value();

    public static final String WIFI_PROBE = WifiProbe.INSTANCE.value();

    public static final String ADDITIONAL_PROBE = AdditionalProbe.instance.value();
}
