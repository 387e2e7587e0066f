/*
 * A thread pool spec with a shared instance built from (1, 0); the public constructor allows other
 * pairs.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class IoThreadPool extends ThreadPoolSpec {
    public static final IoThreadPool INSTANCE = new IoThreadPool(1, 0);

    public IoThreadPool(int first, int second) {
        super(first, second);
    }
}
