/*
 * Holds a list and returns that same reference from b() each time, so changes made through it
 * affect the caller's list.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;

public final class ListValueWrapper extends androidx.transition.w {
    public final List items;

    public ListValueWrapper(List list) {
        this.items = list;
    }

    @Override // androidx.transition.w
    public final Object b() {
        return this.items;
    }
}
