/*
 * A shared AudioProbe key, a SignalKey subclass that adds no fields or methods.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class AudioProbe extends SignalKey {
    public static final AudioProbe INSTANCE = new AudioProbe();
}
