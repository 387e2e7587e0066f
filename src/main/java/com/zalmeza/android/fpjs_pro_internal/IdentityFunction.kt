/*
 * Returns its argument unchanged, null included, so it serves as a no-op mapping.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object IdentityFunction : (Any?) -> Any? {
    override fun invoke(p1: Any?) = p1
}
