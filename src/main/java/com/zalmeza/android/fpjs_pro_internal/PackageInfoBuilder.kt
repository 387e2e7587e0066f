/*
 * Maps each provider entry to a PackageRecord of package name, signature data and first install
 * time, keeping provider order. Each lookup has its own fallback. A failure for one package leaves
 * its record partly empty and never removes it from the list.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.pm.PackageInfo

internal class PackageInfoBuilder(val providers: List<*>, val collector: FingerprintSignalCollector) : () -> Any {
    override fun invoke(): Any {
        return providers.map {
            val provider = it as com.zalmeza.android.fingerprint.info_providers.B
            val packageName = provider.a
            val settings = collector.settings
            // Signature lookup is limited to one second; empty lists are used otherwise.
            val certificates = androidx.camera.video.s.k(
                androidx.camera.video.s.e(1000L, SignatureLoader(settings, packageName)),
                SignatureData(emptyList<Any>(), emptyList<Any>())
            ) as SignatureData
            // When package info cannot be loaded, info is null and firstInstallTime stays null,
            // not zero.
            val info = androidx.camera.video.s.k(
                androidx.camera.video.s.h(FileOrPackageLoader(provider.a, 1, collector.settings)),
                null
            ) as PackageInfo?
            val firstInstallTime = info?.let {
                Timestamp(
                    it.firstInstallTime
                )
            }
            PackageRecord(
                packageName,
                certificates,
                firstInstallTime
            )
        }
    }
}
