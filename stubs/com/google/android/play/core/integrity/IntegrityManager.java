/* Stand-in for Google Play's Integrity API client (com.google.android.play:integrity, not on Maven Central). */
package com.google.android.play.core.integrity;

import com.google.android.gms.tasks.Task;

public interface IntegrityManager {
    Task<IntegrityTokenResponse> requestIntegrityToken(IntegrityTokenRequest request);
}
