/*
 * A shared pool with no core threads, no thread limit and a SynchronousQueue. Each submitted task
 * either reuses an idle thread or starts a new one at once. Idle threads exit after 60 seconds.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ProbeExecutor {
    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue());
}
