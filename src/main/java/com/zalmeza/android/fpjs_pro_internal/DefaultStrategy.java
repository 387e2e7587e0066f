/*
 * Provides one shared DefaultStrategy instance whose behavior all comes from SchedulerBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class DefaultStrategy extends SchedulerBase {
    public static final DefaultStrategy INSTANCE = new DefaultStrategy();

    public DefaultStrategy() {
        super();
    }
}
