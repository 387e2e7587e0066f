/*
 * Returns false for every list. An argument that is not a list throws on the cast first.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object FalseListPredicate : (Any?) -> Boolean {
    override fun invoke(p1: Any?): Boolean {
        p1 as List<*>
        return false
    }
}
