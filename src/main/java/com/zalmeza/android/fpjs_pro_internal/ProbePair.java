/*
 * An immutable pair of two lists, stored by reference exactly as passed in.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;

public final class ProbePair {
    public final List first;
    public final List second;

    public ProbePair(List first, List second) {
        this.first = first;
        this.second = second;
    }
}
