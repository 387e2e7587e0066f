/*
 * Holds one string reference, which is final once the object is constructed.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class NamedValue {
    public final String value;

    public NamedValue(String value) {
        this.value = value;
    }
}
