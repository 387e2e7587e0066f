package com.zalmeza.android.fpjs_pro

/**
 * The SDK instance the app holds. Each getVisitorId call collects the signals anew and asks the
 * server; the listener runs on the SDK's worker thread.
 */
interface ZalmeZa {
    /** Failures are dropped; only a response reaches the listener. */
    fun getVisitorId(listener: (ZalmeZaProResponse) -> Unit)

    fun getVisitorId(listener: (ZalmeZaProResponse) -> Unit, errorListener: (ZalmeZaProError) -> Unit)
}
