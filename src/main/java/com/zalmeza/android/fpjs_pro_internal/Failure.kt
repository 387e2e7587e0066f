/*
 * Wraps an error value of any type, null included, as a ProbeState variant that prints as
 * Err(error).
 */
package com.zalmeza.android.fpjs_pro_internal

data class Failure<out T>(val error: Any?) : ProbeState() {
    override fun toString() = "Err($error)"
}
