/*
 * Provides one shared ZeroStrategy instance whose behavior all comes from ResultBase.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ZeroStrategy extends ResultBase {
    public static final ZeroStrategy INSTANCE = new ZeroStrategy();

    public ZeroStrategy() {
        super();
    }
}
