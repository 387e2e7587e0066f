/*
 * A shared no-op callback: invoking it does nothing and returns Unit.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class EmptyUnitFunction() : () -> Unit {
    override fun invoke() = Unit

    companion object {
        val instance = EmptyUnitFunction()
    }
}
