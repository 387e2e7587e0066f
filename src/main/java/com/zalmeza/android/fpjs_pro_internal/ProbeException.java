/*
 * A ProbeBaseException that only wraps a cause and adds nothing else.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ProbeException extends ProbeBaseException {
    public ProbeException(Throwable cause) {
        super(cause);
    }
}
