/*
 * Abstract FieldType subtype that keeps one public int code, fixed when the object is constructed.
 */
package com.zalmeza.android.fpjs_pro_internal;

public abstract class ErrorCode extends FieldType {

    public final int code;

    public ErrorCode(int code) {
        this.code = code;
    }
}
