/*
 * Answers whether text has length zero; a single space gives false. This is the same test as
 * IsEmptyStringCheck.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object IsEmptyStringPredicate : (String) -> Boolean {
    override fun invoke(text: String): Boolean {
        return text.isEmpty()
    }
}
