/*
 * Turns one provider info entry into a map of three pairs. Fields a, b and c go under three fixed
 * keys, in that order.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object ProviderInfoToMap : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val providerInfo = p1 as com.zalmeza.android.fingerprint.info_providers.c
        return kotlin.collections.I.f(
            Pair(FirstFieldKey.value(), providerInfo.a),
            Pair(SecondFieldKey.value(), providerInfo.b),
            Pair(ThirdFieldKey.value(), providerInfo.c)
        )
    }
}
