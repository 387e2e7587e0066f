/*
 * Pairs a success flag with a result string; equality and hashing both use the two values.
 */
package com.bralanor.coregame.common.pc.models

data class PayloadResponseModel(
    val isSuccess: Boolean,
    val result: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PayloadResponseModel) return false

        if (isSuccess != other.isSuccess) return false
        if (result != other.result) return false

        return true
    }

    override fun hashCode(): Int {
        // The flag contributes 1 for true and 0 for false before the result string's hash is
        // folded in.
        var result1 = if (isSuccess) 1 else 0
        result1 = 31 * result1 + result.hashCode()
        return result1
    }
}
