/*
 * Adapts a SignalInput function to a no-argument one by passing the SignalInput object itself.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class InvokeWithEmptyInput(
    private val function: (SignalInput) -> Any?
) : () -> Any? {
    override fun invoke() = function(SignalInput)
}
