/*
 * The name and vendor strings of one input device, compared by value.
 */
package com.zalmeza.android.fpjs_pro_internal

internal data class InputDeviceData(val name: String, val vendor: String)
