/*
 * One shared instance of a FeatureFlags subtype that adds no members of its own.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class LimitFlag extends FeatureFlags {

    public static final LimitFlag instance = new LimitFlag();
}
