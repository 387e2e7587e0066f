/*
 * Runs the wrapped action and drops its result, so any value-returning action fits where Unit is
 * expected.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class RunAndReturnUnit(
    private val action: () -> Any?
) : () -> Unit {
    override fun invoke() {
        action()
    }
}
