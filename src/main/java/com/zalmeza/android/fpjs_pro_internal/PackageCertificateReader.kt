/*
 * Reads the signing certificates of a named package and sums up their issuer names and signature
 * algorithms. Each signature's bytes are parsed by a CertificateFactory whose type comes from
 * CertificateTypeHolder, and the result is cast to X509Certificate.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.pm.PackageManager
import android.os.Build
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

internal class PackageCertificateReader(val packageSource: PackageManagerHolder, val packageName: String) : Function1<SensorRegistry, Any?> {
    override fun invoke(registry: SensorRegistry): Any? {
        val certificates =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            @Suppress("DEPRECATION")
            packageSource.packageManager!!.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                .signatures
                .map { signature ->
                    CertificateFactory.getInstance(CertificateTypeHolder.instance.value())
                        .generateCertificate(signature.toByteArray().inputStream()) as X509Certificate
                }
        } else {
            // signingInfo can be null; the safe calls then yield null and the elvis turns it into
            // an empty list, so the summary holds two empty lists.
            packageSource.packageManager!!.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                .signingInfo
                ?.apkContentsSigners
                ?.map { signer ->
                    CertificateFactory.getInstance(CertificateTypeHolder.instance.value())
                        .generateCertificate(signer.toByteArray().inputStream()) as X509Certificate
                }
        } ?: emptyList()

        // Both lists map the same certificate list in order, so issuers[i] and
        // signatureAlgorithms[i] describe the same certificate.
        val issuers = certificates.map { it.issuerDN.name }
        val signatureAlgorithms = certificates.map { it.sigAlgName }

        return CertificateSummary(
            issuers = issuers,
            signatureAlgorithms = signatureAlgorithms
        )
    }
}
