package com.zalmeza.android.fpjs_pro_internal

/**
 * Binds v now so the callback can run later without arguments.
 */
internal class IntCallbackAction(private val callback: TimestampUpdater, private val v: Int) :
    Function0<Unit> {
    override fun invoke() {
        callback.invoke(v)
    }
}
