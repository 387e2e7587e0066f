/*
 * Adds flow operators that run a callback on the first Success or Failure and pass that value
 * downstream. They then cancel the whole collecting coroutine, not just the flow. Values of the
 * other kind pass through unchanged.
 */
package com.bralanor.onboarding.common.response

import com.bralanor.coregame.common.utility.log.Logger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.job
import kotlin.coroutines.coroutineContext

fun <T> Flow<ApiResponse<T>>.doOnFailure(action: suspend (String) -> Unit) = flow<ApiResponse<T>> {
    collect { response ->
        if (response is ApiResponse.Failure) {
            action(response.msg)
            // Passed on before the cancel below, after which emit would throw.
            emit(response)
            // This is the Job of the coroutine collecting the outer flow, so cancelling it also
            // stops anything that coroutine would do after collect; it ends at its next suspension
            // point.
            val job = coroutineContext.job
            Logger.e("ApiResponse", "Current context Job : $job" + " active?: ${job.isActive}")
            job.cancel()
            Logger.e("ApiResponse", "Current context Job : $job" + " cancelled?: ${job.isCancelled}")
        } else {
            emit(response)
        }
    }
}


fun <T> Flow<ApiResponse<T>>.doOnSuccess(action: suspend (T) -> Unit) = flow<ApiResponse<T>> {
    collect { response ->
        if (response is ApiResponse.Success) {
            action(response.data)
            // Passed on before the cancel below, after which emit would throw.
            emit(response)
            val job = coroutineContext.job
            Logger.e("ApiResponse", "Current context Job : $job" + " active?: ${job.isActive}")
            job.cancel()
            Logger.e("ApiResponse", "Current context Job : $job" + " cancelled?: ${job.isCancelled}")
        } else {
            emit(response)
        }
    }
}
