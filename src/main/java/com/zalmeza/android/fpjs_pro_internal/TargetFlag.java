/*
 * One shared instance of a FeatureFlags subtype that adds no members of its own.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class TargetFlag extends FeatureFlags {

    public static final TargetFlag instance = new TargetFlag();
}
