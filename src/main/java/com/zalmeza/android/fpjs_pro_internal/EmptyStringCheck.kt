/*
 * Returns true for an empty string. Any argument that is not a string fails the cast and throws.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object EmptyStringCheck : (Any?) -> Boolean {
    override fun invoke(p1: Any?): Boolean {
        return (p1 as String).isEmpty()
    }
}
