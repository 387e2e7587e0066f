/*
 * Turns an E into a two-entry map. Its a goes under the ProviderKeys key and its b under the
 * ValueKeys key.
 */
package com.zalmeza.android.fpjs_pro_internal

import com.zalmeza.android.fingerprint.info_providers.E

internal class InfoPairMapper : (E) -> Map<String, Any> {
    override fun invoke(p1: E): Map<String, Any> {
        val infoA = p1.a
        val infoB = p1.b
        return mapOf(
            ProviderKeys.instance.value() to infoA,
            ValueKeys.instance.value() to infoB,
        )
    }

    companion object {
        @JvmStatic
        val INSTANCE = InfoPairMapper()
    }
}
