/*
 * Predicate that returns true exactly when the string has length zero. Non-empty input exits early
 * with false.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class EmptyStringMatcher : (String) -> Boolean {

    override fun invoke(p1: String): Boolean {
        if (p1.isNotEmpty()) {
            return false
        }
        return true
    }

    companion object ObjectHolder {
        val INSTANCE: EmptyStringMatcher = EmptyStringMatcher()
    }
}
