/*
 * True when a Number converts to Int zero, so 0.7 also passes.
 */
package com.zalmeza.android.fpjs_pro_internal

object ZeroIntPredicate : (Any) -> Boolean {
    override fun invoke(value: Any): Boolean {
        return (value as Number).toInt() == 0
    }
}
