/*
 * Returns true only for a string of length zero. Null or a non-string argument throws on the cast.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object EmptyStringTest : (Any?) -> Boolean {
    override fun invoke(p1: Any?): Boolean {
        return (p1 as String).isEmpty()
    }
}
