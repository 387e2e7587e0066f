/*
 * Holds a certificate array in a public final field, storing the caller's array reference as
 * given.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.security.cert.Certificate;

public final class CertificateHolder {
    public final Certificate[] certificates;

    public CertificateHolder(Certificate[] certificates) {
        this.certificates = certificates;
    }
}
