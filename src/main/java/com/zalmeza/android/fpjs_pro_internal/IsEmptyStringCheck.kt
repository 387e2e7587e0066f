/*
 * True only for a string of length zero; whitespace-only text counts as non-empty.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object IsEmptyStringCheck : (String) -> Boolean {
    override fun invoke(text: String): Boolean {
        return text.isEmpty()
    }
}
