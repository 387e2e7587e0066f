/*
 * Publishes one shared CodecProbe2 instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class CodecProbe2 extends FeatureFlags {
    public static final CodecProbe2 INSTANCE = new CodecProbe2();
}
