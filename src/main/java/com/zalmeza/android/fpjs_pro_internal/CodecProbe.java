/*
 * A shared CodecProbe instance, a MediaProbe that adds no members of its own.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class CodecProbe extends MediaProbe {
    public static final CodecProbe INSTANCE = new CodecProbe();
}
