/*
 * A shared GyroscopeProbe key, a SignalKey subclass that adds no members.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class GyroscopeProbe extends SignalKey {
    public static final GyroscopeProbe INSTANCE = new GyroscopeProbe();
}
