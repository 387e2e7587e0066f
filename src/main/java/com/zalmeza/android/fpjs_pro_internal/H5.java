/*
 * Holds the list given at construction and returns that same list object from b(), without copying
 * it.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;

public final class H5 extends androidx.transition.w {
    public final List a;

    public H5(List items) {
        this.a = items;
    }

    @Override
    public final Object b() {
        return a;
    }
}
