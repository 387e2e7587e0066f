/*
 * Final SingletonBase subclass that publishes one shared instance through the static INSTANCE
 * field.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class MemoryInfoCollector extends SingletonBase {
    public static final MemoryInfoCollector INSTANCE = new MemoryInfoCollector();

}
