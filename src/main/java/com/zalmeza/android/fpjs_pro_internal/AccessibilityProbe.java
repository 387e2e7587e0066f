/*
 * A shared AccessibilityProbe instance, a StatusProbe that adds no members of its own.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class AccessibilityProbe extends StatusProbe {
    public static final AccessibilityProbe INSTANCE = new AccessibilityProbe();
}
