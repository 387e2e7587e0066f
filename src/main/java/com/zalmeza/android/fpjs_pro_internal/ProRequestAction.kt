/*
 * Runs one request once the collector's state is known and reports the outcome through onSuccess
 * or onError. When the state is ready, it loads the config, builds and performs the request, and
 * times it from startTime. It then submits a report task and dispatches the result. When the state
 * failed, it formats the stored throwable and its stack trace into an UnexpectedError.
 */
package com.zalmeza.android.fpjs_pro_internal

import androidx.camera.video.s
import com.zalmeza.android.fpjs_pro.ZalmeZaProError
import com.zalmeza.android.fpjs_pro.ZalmeZaProResponse
import com.zalmeza.android.fpjs_pro.UnexpectedError

internal class ProRequestAction(
    private val stateHolder: FingerprintCollector,
    private val startTime: Long?,
    private val extras: Map<String, Any?>,
    private val onSuccess: (result: ZalmeZaProResponse) -> Unit,
    private val onError: (ZalmeZaProError) -> Unit,
) : () -> Unit {

    private val tag = ""

    override fun invoke() {
        when (val state = stateHolder.result.value) {
            is Ok -> {
                val clientComponents = state.value as ClientComponents
                val getSignalsResult: BaseResult = try {
                    // The config is reloaded on every invocation and set on the shared builder
                    // before build, so each request uses the latest config.
                    val config = clientComponents.configProvider.loadConfig()
                    val requestBuilder = clientComponents.requestBuilder
                    requestBuilder.config = config
                    val response = clientComponents.requestPerformer.perform(requestBuilder.build(), extras, tag)
                    // A failed response is logged with its request ID before it is passed on.
                    if (response is Failure) {
                        val error = response.error as ZalmeZaProError
                        com.facebook.soloader.n.e("Error: ${error.message} Request ID: ${error.requestId}")
                    }
                    Ok(response)
                } catch (e: Throwable) {
                    Failure(e)
                }

                // Captured throwables become UnexpectedError carrying the throwable's text, so
                // onError is handed a ZalmeZaProError.
                val getSignalsResultCompat = s.f(
                    when (getSignalsResult) {
                        is Ok -> getSignalsResult
                        is Failure -> Failure(UnexpectedError(message = getSignalsResult.error.toString()))
                    }
                )
                // If reading the clock fails, endTime is null and collectTime stays 0. A null
                // startTime has the same effect.
                val endTime = s.k(s.g(runCatching { System.currentTimeMillis() }), null) as Long?
                var collectTime = 0L
                if (endTime != null && startTime != null) {
                    collectTime = endTime - startTime
                }

                // The report is built from the converted result, so it records the same outcome
                // that is then dispatched.
                s.g(com.facebook.yoga.b_2.c(ReportTask(RequestReport(clientComponents, collectTime, getSignalsResultCompat))))

                when (getSignalsResultCompat) {
                    is Ok -> onSuccess(getSignalsResultCompat.value as ZalmeZaProResponse)
                    is Failure -> onError(getSignalsResultCompat.error as ZalmeZaProError)
                }
            }
            is Failure -> {
                // A stack trace that cannot be read is treated as empty, which leaves only the
                // header line and the throwable's text.
                val throwable = state.error as Throwable
                val stackTrace = s.k(s.g(runCatching { throwable.stackTrace }), null) as Array<StackTraceElement>?
                val message = "Internal unexpected error occurred. Please contact support.\n$throwable\n" +
                        (stackTrace ?: arrayOf<StackTraceElement>())
                            .asList()
                            .joinToString(separator = "\n", transform = StackTraceFormatter.INSTANCE)
                            .plus('\n')

                val error = UnexpectedError(message = message)
                onError(error)
            }
        }
    }
}
