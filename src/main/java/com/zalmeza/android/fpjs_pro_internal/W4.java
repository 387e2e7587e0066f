/*
 * Abstract base that holds one Throwable, fixed at construction, in field a.
 */
package com.zalmeza.android.fpjs_pro_internal;

public abstract class W4 {
    public final Throwable a;

    public W4(Throwable error) {
        this.a = error;
    }
}
