/*
 * Function object that tells whether a string is empty, with one shared instance.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class EmptyStringPredicate : (String) -> Boolean {
    override fun invoke(it: String): Boolean {
        return it.isEmpty()
    }

    companion object {
        val INSTANCE = EmptyStringPredicate()
    }
}
