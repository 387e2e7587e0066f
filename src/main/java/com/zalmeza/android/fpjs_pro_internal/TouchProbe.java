/*
 * A shared TouchProbe key, a SignalKey subclass with no members of its own.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class TouchProbe extends SignalKey {
    public static final TouchProbe INSTANCE = new TouchProbe();
}
