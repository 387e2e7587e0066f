/*
 * Pairs two raw, untyped lists, storing both references as given without copying.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;

public final class ResultLists {

    public final List first;

    public final List second;

    public ResultLists(List first, List second) {
        this.first = first;
        this.second = second;
    }
}
