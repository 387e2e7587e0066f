/*
 * A shared PowerProbe key, a SignalKey subclass with no members of its own.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class PowerProbe extends SignalKey {
    public static final PowerProbe INSTANCE = new PowerProbe();
}
