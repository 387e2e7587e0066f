/*
 * Turns a StringPair2 into a map with its first value under CodeKey and its second under ValueKey.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object HeaderPairBuilder : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        val q = value as StringPair2
        return mapOf(
            CodeKey.get() to q.first,
            ValueKey.get() to q.second,
        )
    }
}
