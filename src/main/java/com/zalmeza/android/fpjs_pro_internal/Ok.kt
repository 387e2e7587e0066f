/*
 * Success state holding a value that may be null; equality needs the exact same class and an equal
 * value, and hashing uses only the value, with 0 for null.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class Ok : ProbeState {
    val value: Any?

    constructor(value: Any?) {
        this.value = value
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as Ok

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "Ok($value)"
    }
}
