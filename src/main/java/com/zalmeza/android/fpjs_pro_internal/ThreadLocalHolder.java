/*
 * Holds one static ThreadLocal shared by the whole program, so each thread sees its own value.
 */
package com.zalmeza.android.fpjs_pro_internal;

public abstract class ThreadLocalHolder {
    public static final ThreadLocal currentThreadLocal = new ThreadLocal();
}
