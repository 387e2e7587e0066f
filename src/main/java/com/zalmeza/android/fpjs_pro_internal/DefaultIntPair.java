/*
 * IntPairBase subtype offering a shared DEFAULT instance whose two ints are both zero.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class DefaultIntPair extends IntPairBase {

    public static final DefaultIntPair DEFAULT = new DefaultIntPair(0, 0);

    public DefaultIntPair(int first, int second) {
        super(first, second);
    }
}
