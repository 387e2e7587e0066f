/*
 * Builds H1 entries named by l4's key for an Integer, or by R0's key for a map.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.Map;

public final class J3 extends H1 {
    public J3(Integer value, y1 flags) {
        super(l4.b.a(), value, flags);
    }

    public J3(Map map, y1 flags) {
        super(R0.b.a(), map, flags);
    }
}
