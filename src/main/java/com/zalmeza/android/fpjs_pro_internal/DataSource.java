/*
 * Contract for a named source that yields entry maps, with or without a CertificateHolder.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.Map;

public interface DataSource {
    Map getEntries(CertificateHolder holder);
    Map getEntries();
    IntCollector getConfig();
    String getName();
}
