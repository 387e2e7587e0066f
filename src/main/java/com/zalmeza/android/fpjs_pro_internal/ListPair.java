/*
 * Holds two list references, primary and secondary, assigned once in the constructor and never
 * copied.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;

public final class ListPair {
    public final List primary;
    public final List secondary;

    public ListPair(List primary, List secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
