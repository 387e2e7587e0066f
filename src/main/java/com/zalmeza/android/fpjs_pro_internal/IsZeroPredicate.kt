/*
 * Widens any Number to Long and tests for zero, so 0.7 counts as zero.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object IsZeroPredicate : (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean = (value as Number).toLong() == 0L
}
