/*
 * An immutable pair of a string and a boolean flag, stored exactly as given.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class StringFlagPair {
    public final boolean flag;
    public final String text;

    public StringFlagPair(String text, boolean flag) {
        this.text = text;
        this.flag = flag;
    }
}
