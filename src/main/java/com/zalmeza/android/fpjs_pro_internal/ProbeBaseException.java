/*
 * An abstract checked exception whose only content is the wrapped cause.
 */
package com.zalmeza.android.fpjs_pro_internal;

/**
 * Carries only its cause.
 */
public abstract class ProbeBaseException extends Exception {

    public ProbeBaseException(Throwable cause) {
        super(cause);
    }
}
