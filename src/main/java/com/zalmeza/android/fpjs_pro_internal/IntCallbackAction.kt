package com.zalmeza.android.fpjs_pro_internal

/**
 * Binds value now so the callback can run later without arguments.
 */
internal class IntCallbackAction(private val callback: TimestampUpdater, private val value: Int) :
    Function0<Unit> {
    override fun invoke() {
        callback.invoke(value)
    }
}
