/*
 * A shared list predicate that rejects every list, empty or not, without reading its contents.
 */
package com.zalmeza.android.fpjs_pro_internal

// Always return false
internal class AlwaysFalseListPredicate : (List<*>) -> Boolean {
    override fun invoke(info: List<*>) =
        false

    companion object {
        val instance = AlwaysFalseListPredicate()
    }
}
