/*
 * Publishes one shared SecurityProbe instance, adding nothing to FeatureFlags.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class SecurityProbe extends FeatureFlags {
    public static final SecurityProbe INSTANCE = new SecurityProbe();
}
