/*
 * Holds two strings, first and second, fixed at construction and exposed as public fields.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class StringPair2 {
    public final String first;
    public final String second;

    public StringPair2(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
