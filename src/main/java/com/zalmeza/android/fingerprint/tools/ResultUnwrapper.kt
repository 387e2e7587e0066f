package com.zalmeza.android.fingerprint.tools

// Rebuilds the result as a success holding the same value or a failure holding the same exception
fun <V> unwrapResult(result: Result<V>): Result<V> {
    return when (result.isSuccess) {
        true -> Result.success(result.getOrThrow())
        // The !! holds here, because a Result that is not a success always carries an exception.
        false -> Result.failure(result.exceptionOrNull()!!)
    }
}
