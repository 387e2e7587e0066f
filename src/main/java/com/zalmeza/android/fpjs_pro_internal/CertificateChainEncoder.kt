/*
 * Builds one ChainItem from the holder's certificate chain and combines it with the existing
 * items. When the location config is disabled, the item carries ErrorState and nothing is encoded.
 * Otherwise the encoding runs inside runCatching, so a null holder or an encoding exception is
 * caught there. The outcome is matched as OkResult, which carries the Base64 string with
 * DefaultPriority, or ErrorResult, which carries NetworkError with no value.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.util.Base64
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.collections.CollectionsKt

internal class CertificateChainEncoder(
    private val items: List<ChainItem>,
    private val config: DeviceInfoCollector
) : Function1<CertificateHolder?, List<ChainItem>> {
    override fun invoke(holder: CertificateHolder?): List<ChainItem> {
        val chainItem = if (!config.locationConfig.enabled) ChainItem(
            null, ErrorState
        )
        else androidx.camera.video.s.h(runCatching {
            // Each certificate is written as a little-endian length prefix followed by its bytes.
            holder!!.certificates.map { cert -> cert.encoded }.map { certBytes ->
                listOf<ByteArray>(
                    ByteBuffer.allocate(4).order(
                        ByteOrder.LITTLE_ENDIAN
                    ).putInt(certBytes.size).array(), certBytes
                )
            }.flatten()
                .let { chainParts ->
                    ByteBuffer.allocate(
                        chainParts.fold(0) { size, certSizePrefixed -> size + certSizePrefixed.size }
                    ).also { chainBuffer ->
                        chainBuffer.run {
                            // The buffer size is the sum of all part lengths, so these puts fill
                            // it exactly; certificates of 300 and 500 bytes give 4+300+4+500 = 808
                            // bytes.
                            chainParts.forEach { certSizePrefixed ->
                                put(certSizePrefixed)
                            }
                        }
                    }.array().let {
                        // NO_WRAP keeps the encoded chain on one line with no newline characters.
                        Base64.encodeToString(it, Base64.NO_WRAP)
                    }
                }
        }).let {
            when (it) {
                is OkResult -> ChainItem(
                    it.value as String?,
                    DefaultPriority
                )

                is ErrorResult -> ChainItem(null, NetworkError)
            }
        }

        return CollectionsKt.G(chainItem, items)
    }
}
