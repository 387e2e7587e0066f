/*
 * Starts a fingerprint request built from the component's fingerprinter and storage. A
 * LocationProvider wrapping the callback is passed in twice. If the call fails, the provider is
 * invoked with a fixed value, so the callback still gets a result, and the throwable is handed to
 * another call.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class FingerprintRequestAction(
    private val component: FingerprintSignalCollector
) : (LocationCallback) -> Unit {

    override fun invoke(unit: LocationCallback) {
        val fingerprinter = component.fingerprinter
        val provider = LocationProvider(unit, 1)
        val forgottenId = component.storage
        com.zalmeza.android.fingerprint.tools.threading.a_2.a(
            com.zalmeza.android.fingerprint.d(fingerprinter, provider, provider, forgottenId)
        ).onFailure {
            provider.invoke(com.zalmeza.android.fingerprint.tools.a_2.a)
            com.facebook.cache.common.f.a(it)
        }
    }
}
