/*
 * Subclass of androidx.transition.w that stores the list it is given and returns that same list
 * reference from b(), without copying it.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;

public final class ItemsTransition extends androidx.transition.w {
    public final List items;

    public ItemsTransition(List items) {
        this.items = items;
    }

    @Override // androidx.transition.w
    public final Object b() {
        return this.items;
    }
}
