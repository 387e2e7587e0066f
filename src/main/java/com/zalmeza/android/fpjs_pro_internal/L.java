/*
 * Builds H1 entries named by D1's key for a string, or by r3's key for a list.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.ArrayList;

public final class L extends H1 {
    public L(String value, y1 flags) {
        super(D1.b.a(), value, flags);
    }

    public L(ArrayList list, y1 flags) {
        super(r3.b.a(), list, flags);
    }
}
