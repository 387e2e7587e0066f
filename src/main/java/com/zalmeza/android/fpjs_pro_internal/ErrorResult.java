/*
 * Abstract base that keeps one Throwable, fixed at construction, for subclasses.
 */
package com.zalmeza.android.fpjs_pro_internal;

public abstract class ErrorResult {

    public final Throwable throwable;

    public ErrorResult(Throwable throwable) {
        this.throwable = throwable;
    }
}
