/*
 * Holds a successful value. Equality needs the exact OkResult class and equal values, and the hash
 * code is the value's own.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class OkResult<T>(val value: T) : Result() {

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other?.javaClass == OkResult::class.java -> this.value == (other as OkResult<*>).value
        else -> false
    }

    override fun hashCode(): Int = this.value.hashCode()

    override fun toString(): String = "Ok($value)"
}
