/*
 * Publishes one shared AccessibilityProbe2 instance whose behavior comes entirely from
 * FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class AccessibilityProbe2 extends FeatureFlags {
    public static final AccessibilityProbe2 INSTANCE = new AccessibilityProbe2();
}
