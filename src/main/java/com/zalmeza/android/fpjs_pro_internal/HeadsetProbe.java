/*
 * A shared HeadsetProbe key, a SignalKey subclass that adds no fields or methods.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class HeadsetProbe extends SignalKey {
    public static final HeadsetProbe INSTANCE = new HeadsetProbe();
}
