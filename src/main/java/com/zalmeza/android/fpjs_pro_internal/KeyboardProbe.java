/*
 * A shared KeyboardProbe key, a SignalKey subclass with no fields or methods.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class KeyboardProbe extends SignalKey {
    public static final KeyboardProbe INSTANCE = new KeyboardProbe();
}
