/*
 * An ErrorCode whose shared INSTANCE holds code 0; the public constructor still accepts any other
 * code.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class NoneErrorCode extends ErrorCode {
    public static final NoneErrorCode INSTANCE = new NoneErrorCode(0);

    public NoneErrorCode(int code) {
        super(code);
    }
}
