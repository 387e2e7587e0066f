/*
 * A shared VibratorProbe key, a SignalKey subclass with no added members.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class VibratorProbe extends SignalKey {
    public static final VibratorProbe INSTANCE = new VibratorProbe();
}
