/*
 * Abstract base that keeps an int kind; toString prints the map from a() only when the kind is 3,
 * and otherwise returns Object's default text.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.concurrent.ConcurrentMap;

public abstract class J {
    public final int a;

    public J(int kind) {
        this.a = kind;
    }

    @Override
    public final String toString() {
        switch (a) {
            case 3:
                return a().toString();
            default:
                return super.toString();
        }
    }

    public abstract ConcurrentMap a();
}
