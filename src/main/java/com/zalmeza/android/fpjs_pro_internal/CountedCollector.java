/*
 * IntCollector subclass whose shared INSTANCE holds 0, while the public constructor accepts any
 * other int.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class CountedCollector extends IntCollector {
    public static final CountedCollector INSTANCE = new CountedCollector(0);

    public CountedCollector(int value) {
        super(value);
    }

}
