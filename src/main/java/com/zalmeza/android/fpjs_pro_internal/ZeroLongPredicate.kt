package com.zalmeza.android.fpjs_pro_internal

/**
 * Converts the number to Long and compares it with zero. A fraction is truncated, so 0.5 also
 * counts as zero.
 */
internal object ZeroLongPredicate : (Any?) -> Boolean {
    override fun invoke(p1: Any?): Boolean {
        return (p1 as Number).toLong() == 0L
    }
}
