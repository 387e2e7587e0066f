/*
 * A shared MemoryProbe instance, a SimpleProbe with no fields or methods of its own.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class MemoryProbe extends SimpleProbe {
    public static final MemoryProbe INSTANCE = new MemoryProbe();
}
