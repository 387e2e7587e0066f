/*
 * Wraps a call outcome in one of three subclasses, each fixing status through the base
 * constructor; only Error sets message, copying its exception text.
 */
package com.bralanor.pgnetwork.model

import com.google.gson.annotations.Expose

sealed class ApiResult<T>(
    val status: ApiStatus,
    val message: String?
){

    data class Success<T>(
        @Expose(deserialize = false, serialize = true)
        val response: T
    ) : ApiResult<T>(
        status = ApiStatus.SUCCESS,
        message = null
    )

    data class Error<T>(
        val exception: String,
        @Expose(deserialize = false, serialize = true)
        val response: T? = null
    ) : ApiResult<T>(
        status = ApiStatus.ERROR,
        message = exception
    ) {
        /**
         * Builds an Error from text alone, leaving response null.
         */
        constructor(message: String) : this(exception = message, response = null)
    }

    data class Loading<T>(
        val response: T,
        val isLoading: Boolean
    ) : ApiResult<T>(
        status = ApiStatus.LOADING,
        message = null
    )
}
