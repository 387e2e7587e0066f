/*
 * FlagHolder subclass whose shared INSTANCE passes the value 0 to FlagHolder.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class DefaultPriority extends FlagHolder {

    public static final DefaultPriority INSTANCE = new DefaultPriority(0);

    public DefaultPriority(int value) {
        super(value);
    }
}
