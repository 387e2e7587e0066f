/*
 * Static ThreadLocal; c4 sets it to TRUE for a thread and then removes it.
 */
package com.zalmeza.android.fpjs_pro_internal;

public abstract class X3 {
    public static final ThreadLocal a = new ThreadLocal();
}
