/*
 * Holds one value in a. The int constructor stores an empty set for 5 and a new ArrayList for any
 * other value. The other two constructors store a given value or leave a null.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.ArrayList;
import java.util.Collections;

public final class d4 {
    public Object a;

    public d4(int size) {
        switch (size) {
            case 5:
                // Collections.emptySet is immutable, so adding to it throws
                // UnsupportedOperationException.
                this.a = Collections.emptySet();
                break;
            default:
                this.a = new ArrayList();
                break;
        }
    }

    public d4(Object value) {
        this.a = value;
    }

    public d4() {
    }
}
