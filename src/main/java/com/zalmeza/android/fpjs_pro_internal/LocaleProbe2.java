/*
 * Publishes one shared LocaleProbe2 instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class LocaleProbe2 extends FeatureFlags {
    public static final LocaleProbe2 INSTANCE = new LocaleProbe2();
}
