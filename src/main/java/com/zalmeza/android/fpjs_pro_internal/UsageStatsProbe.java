/*
 * A shared UsageStatsProbe key, a SignalKey subclass that adds no members.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class UsageStatsProbe extends SignalKey {
    public static final UsageStatsProbe INSTANCE = new UsageStatsProbe();
}
