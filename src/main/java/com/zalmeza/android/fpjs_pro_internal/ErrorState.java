/*
 * FlagHolder subclass whose shared instance holds the value -2.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ErrorState extends FlagHolder {
    public static final ErrorState INSTANCE = new ErrorState(-2);

    public ErrorState(int value) {
        super(value);
    }
}
