/*
 * Builds a callback that resolves a lazily created ImageCachePipeline result and passes a
 * ProcessingPipeline to s.f with a time value. It then hands the outcome to a ScanTask and reports
 * it through onSuccess or onFailure. Before reporting, pipeline errors become EmptyFpjsResult or
 * ErrorFpjsResult. If the lazy result itself failed, the report is an ErrorFpjsResult carrying the
 * error text and its stack trace.
 */
package com.zalmeza.android.fpjs_pro_internal

import androidx.camera.camera2.internal.compat.workaround.c
import androidx.camera.video.s
import com.facebook.yoga.b
import com.zalmeza.android.fpjs_pro.ClientOptions
import com.zalmeza.android.fpjs_pro.EmptyFpjsResult
import com.zalmeza.android.fpjs_pro.ErrorFpjsResult
import com.zalmeza.android.fpjs_pro.ZalmeZaProResponse

internal typealias ResultReporter = () -> Unit

internal fun ResultReporter(
    holder: c,
    timeoutMillis: Long?,
    maxRetries: Int?,
    queryParams:
        Map<String, Any?>,
    url: String,
    onSuccess: (ZalmeZaProResponse) -> Unit,
    onFailure: (ClientOptions) -> Unit,
): ResultReporter =
    {
        with((holder.b as Lazy<*>).value as Result<ImageCachePipeline>) {
            // holder.b must be a Lazy. Its value is computed on first access and reused on later
            // calls.
            when (this) {
                is OkResult -> {
                    val processPending = value

                    // The time value is maxRetries + timeoutMillis only when both are given; for
                    // example, 3 and 10000 give 10003. If either is null, the value stays null.
                    val computedTimeoutOrNull = maxRetries?.toLong()?.let { retries ->
                        timeoutMillis?.let { timeout ->
                            retries + timeout
                        }
                    }

                    // When timeDelta() returns null, s.f receives Long.MAX_VALUE. Any pipeline
                    // error that is not a PipelineError makes the cast below throw
                    // ClassCastException.
                    val timestampOffset = TimestampOffset(computedTimeoutOrNull)

                    val deviceInfoSnapshot = DeviceInfoSnapshot(tag =
                        maxRetries, duration = timeoutMillis)

                    // Pipeline errors are mapped to the public error types
                    val responseResult =
                        s.f(
                            timestampOffset.timeDelta() ?: Long.MAX_VALUE,
                            false,
                            ProcessingPipeline(
                                processPending,
                                queryParams,
                                url,
                                timestampOffset,
                                deviceInfoSnapshot,
                            ),
                        ).let { pipelineResult ->
                            when (pipelineResult) {
                                is OkResult -> pipelineResult
                                is ErrorResult ->
                                    ErrorResult(
                                        when (val pipelineError = pipelineResult.error as PipelineError) {
                                            is EmptyPipelineError -> EmptyFpjsResult()
                                            is DetailedPipelineError ->
                                                ErrorFpjsResult(message = pipelineError.reason.toString())
                                        },
                                    )
                            }
                        }

                    with(s.g(responseResult)) {
                        // Set after the pipeline returns and before the scan task and callbacks
                        // run, using the same s.j() call as startTimestamp in DeviceStateSupplier.
                        deviceInfoSnapshot.maxSize = s.j()

                        // The scan task gets the final result, the snapshot and the pipeline
                        // before either callback runs.
                        s.h(s.k(ScanTaskRunner(ScanTask(this, deviceInfoSnapshot, processPending))))

                        when (this) {
                            is OkResult -> {
                                onSuccess(value as ZalmeZaProResponse)
                            }
                            is ErrorResult -> {
                                onFailure(error as ClientOptions)
                            }
                        }
                    }
                }

                is ErrorResult -> {
                    // The stack trace is read inside runCatching, and orEmpty makes a null array
                    // add no lines to the message.
                    onFailure(
                        ErrorFpjsResult(
                            message =
                            "Internal unexpected error occurred. Please contact support.\n${error.toString()}\n${(b.f(s.h(error.runCatching { stackTrace }), null) as Array<StackTraceElement>?).orEmpty().asList().joinToString("\n", transform = StackTraceFormatter.instance)}\n"
                        ),
                    )
                }
            }
        }
    }
