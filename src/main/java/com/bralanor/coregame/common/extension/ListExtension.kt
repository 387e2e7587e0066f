/*
 * Checks whether any string in a list contains a word.
 */
package com.bralanor.coregame.common.extension

import java.util.regex.Pattern

fun ArrayList<String>.matchWordByUnicodeChars(word: String): Boolean {
    return this.any {
        // Pattern.quote makes regex characters in word literal; the search ignores case.
        Regex(
            "\\b" + Pattern.quote(word) + "\\b",
            RegexOption.IGNORE_CASE
        ).containsMatchIn(it)
    }
}
