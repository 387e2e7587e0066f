/*
 * Abstract base holding one int code, fixed when the subclass is constructed.
 */
package com.zalmeza.android.fpjs_pro_internal;

public abstract class StatusCode {

    public final int code;

    public StatusCode(int code) {
        this.code = code;
    }
}
