/*
 * FlagHolder subclass whose shared INSTANCE carries -4; the constructor accepts any other int
 * value.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class NegativeFlagHolder extends FlagHolder {
    public static final NegativeFlagHolder INSTANCE = new NegativeFlagHolder(-4);

    public NegativeFlagHolder(int value) {
        super(value);
    }
}
