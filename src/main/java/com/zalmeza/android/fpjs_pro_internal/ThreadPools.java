/*
 * Shares one ThreadPoolExecutor with no core threads and no practical thread cap. Its
 * SynchronousQueue hands each task directly to a free or new thread, and threads left idle for 60
 * seconds end.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ThreadPools {
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue());
}
