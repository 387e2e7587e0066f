/*
 * Looks up the system InputManager from the context on each call; the result may be null.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import android.hardware.input.InputManager

internal class InputManagerSupplier(private val context: Context) : () -> Any? {
    override fun invoke(): Any? = context.getSystemService(Context.INPUT_SERVICE) as InputManager?
}
