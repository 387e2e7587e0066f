/*
 * Final ValueCollector subclass that publishes one shared instance through the static INSTANCE
 * field.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class AppUsageCollector extends ValueCollector {
    public static final AppUsageCollector INSTANCE = new AppUsageCollector();

}
