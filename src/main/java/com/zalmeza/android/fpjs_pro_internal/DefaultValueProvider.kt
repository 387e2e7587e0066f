/*
 * A shared provider whose every call returns the current result of CloseHandler.b.a().
 */
package com.zalmeza.android.fpjs_pro_internal

internal class DefaultValueProvider() : () -> Any? {
    override fun invoke(): Any? =
        CloseHandler.b.a()

    companion object {
        val instance = DefaultValueProvider()
    }
}
