/*
 * Holds two strings compared by value; equality and hash use both keys in order, so (a, b) and (b,
 * a) differ.
 */
package com.zalmeza.android.fpjs_pro_internal

/** Holds two string values. */
internal class StringPair(val firstKey: String, val secondKey: String) {
    override fun equals(other: Any?): kotlin.Boolean {
        if (this === other) return true
        if (other !is StringPair) return false

        if (firstKey != other.firstKey) return false
        if (secondKey != other.secondKey) return false

        return true
    }

    override fun hashCode(): Int {
        var result = firstKey.hashCode()
        result = 31 * result + secondKey.hashCode()
        return result
    }

    /**
     * Returns an empty string, so neither key appears in logs.
     */
    override fun toString() = ""
}
