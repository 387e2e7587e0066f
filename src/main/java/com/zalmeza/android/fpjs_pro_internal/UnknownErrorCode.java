/*
 * An ErrorCode whose shared INSTANCE holds code -1; the public constructor still accepts any other
 * code.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class UnknownErrorCode extends ErrorCode {
    public static final UnknownErrorCode INSTANCE = new UnknownErrorCode(-1);

    public UnknownErrorCode(int code) {
        super(code);
    }
}
