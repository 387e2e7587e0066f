/*
 * Represents the failed Result case; equality and hash depend only on the error payload, and
 * toString gives "Err(null)" when the payload is null.
 */
package com.zalmeza.android.fpjs_pro_internal

/** Represents a failed result and stores its error payload. */
internal class ErrorResult(val error: Any?) : Result() {
    override fun equals(other: Any?): kotlin.Boolean {
        if (this === other) return true
        // Requires the exact class, so a subclass instance never equals this.
        if (other == null || ErrorResult::class.java != other.javaClass) return false

        other as ErrorResult

        if (error != other.error) return false

        return true
    }

    override fun hashCode(): Int {
        return error?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "Err($error)"
    }
}
