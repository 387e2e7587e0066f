/*
 * Subclass of H1 whose two constructors each pass a different first argument depending on the
 * value's type.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class b0 extends H1 {
    public b0(Integer brightness, y1 flags) {
        super(t4.b.a(), brightness, flags);
    }

    public b0(String osVersion, y1 flags) {
        super(T1.b.a(), osVersion, flags);
    }
}
