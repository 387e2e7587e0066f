/*
 * A thread pool spec with a shared instance built from (0, 0); the public constructor allows other
 * pairs.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class CpuThreadPool extends ThreadPoolSpec {
    public static final CpuThreadPool INSTANCE = new CpuThreadPool(0, 0);

    public CpuThreadPool(int first, int second) {
        super(first, second);
    }
}
