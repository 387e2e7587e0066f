/*
 * Result of an onboarding call: either a data value or a failure message.
 */
package com.bralanor.onboarding.common.response

sealed class ApiResponse<out T> {
    data class Success<out R>(val data: R) : ApiResponse<R>()
    data class Failure(val msg: String) : ApiResponse<Nothing>()
}
