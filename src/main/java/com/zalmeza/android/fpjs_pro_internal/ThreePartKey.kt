/*
 * A data triple of strings whose toString returns an empty string, so printing it shows no fields.
 */
package com.zalmeza.android.fpjs_pro_internal

internal data class ThreePartKey(val label: String, val value: String, val detail: String) {
    override fun toString(): String = ""
}
