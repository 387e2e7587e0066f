package com.zalmeza.android.fpjs_pro

/**
 * A failed identification. requestId is empty when the server gave none.
 */
open class ZalmeZaProError(
    val message: String?,
    val requestId: String = "",
) {
    override fun toString(): String = "${javaClass.simpleName}(message=$message, requestId=$requestId)"
}

/** An error thrown inside the SDK rather than reported by the server. */
class UnexpectedError(message: String?) : ZalmeZaProError(message)
