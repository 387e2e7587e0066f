/*
 * Publishes one shared FontProbe2 instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class FontProbe2 extends FeatureFlags {
    public static final FontProbe2 INSTANCE = new FontProbe2();
}
