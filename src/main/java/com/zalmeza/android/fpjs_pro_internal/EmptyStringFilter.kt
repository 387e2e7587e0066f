/*
 * Predicate object that returns true only for the empty string. One shared instance is exposed.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class EmptyStringFilter : (String) -> Boolean {

    override fun invoke(p1: String): Boolean {
        return p1.isEmpty()
    }

    companion object ObjectHolder {
        val INSTANCE: EmptyStringFilter = EmptyStringFilter()
    }
}
