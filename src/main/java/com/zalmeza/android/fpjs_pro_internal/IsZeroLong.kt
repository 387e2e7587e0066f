/*
 * Tests for zero after truncating to Long, so 0.5 counts as zero.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object IsZeroLong : Function1<Number, Boolean> {
    override fun invoke(p1: Number): Boolean = p1.toLong() == 0L
}
