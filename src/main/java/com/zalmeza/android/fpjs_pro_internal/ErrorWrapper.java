package com.zalmeza.android.fpjs_pro_internal;

/**
 * Carries only its cause.
 */
public abstract class ErrorWrapper extends Exception {

    public ErrorWrapper(Throwable cause) {
        super(cause);
    }
}
