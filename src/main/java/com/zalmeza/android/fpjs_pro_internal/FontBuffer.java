/*
 * A concrete final subclass of FontBufferBase with no members or constructors of its own.
 */
package com.zalmeza.android.fpjs_pro_internal;

public final class FontBuffer extends FontBufferBase {
}
