/*
 * StatusCode subtype with shared constants for codes -3 and -2; other codes can still be
 * constructed.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ReservedCode extends StatusCode {

    public static final ReservedCode MINUS_THREE = new ReservedCode(-3);

    public static final ReservedCode MINUS_TWO = new ReservedCode(-2);

    public ReservedCode(int code) {
        super(code);
    }
}
