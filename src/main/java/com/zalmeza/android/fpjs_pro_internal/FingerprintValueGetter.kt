/*
 * Returns the b field of the passed b_2 object unchanged, as a one-argument function.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fingerprint.b_2

internal object FingerprintValueGetter : Function1<b_2, Any?> {
    override fun invoke(result: b_2): Any? {
        return result.b
    }
}
