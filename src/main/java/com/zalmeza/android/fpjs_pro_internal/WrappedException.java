/*
 * Passes a Throwable cause to ErrorWrapper without adding any behavior.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class WrappedException extends ErrorWrapper {
    public WrappedException(Throwable cause) {
        super(cause);
    }
}
