/*
 * Subclass of H1 whose constructors each choose a per-type first argument and pass it on with the
 * value and flags.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.ArrayList;

public final class Y extends H1 {
    public Y(t6 pair, y1 flags) {
        // Only the pair's a field reaches H1.
        super(s0.b.a(), pair.a, flags);
    }

    public Y(Integer value, y1 flags) {
        super(Z3.b.a(), value, flags);
    }

    public Y(ArrayList list, y1 flags) {
        super(c5.b.a(), list, flags);
    }

    public Y(ArrayList list) {
        // With no flags argument, q1.b is used as the flags.
        super(N3.b.a(), list, q1.b);
    }
}
