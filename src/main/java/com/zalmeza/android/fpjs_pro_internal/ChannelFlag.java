/*
 * One shared instance of a FeatureFlags subtype that adds no members of its own.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ChannelFlag extends FeatureFlags {

    public static final ChannelFlag instance = new ChannelFlag();
}
