/*
 * A ProbeStatus subclass whose shared INSTANCE is built from the values 1 and 0.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class ScaledSize extends ProbeStatus {
    public static final ScaledSize INSTANCE = new ScaledSize(1, 0);

    public ScaledSize(int first, int second) {
        super(first, second);
    }
}
