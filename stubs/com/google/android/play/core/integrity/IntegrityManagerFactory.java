/* Stand-in for Google Play's Integrity API client (com.google.android.play:integrity, not on Maven Central).
 * There is no Play Store here: every request fails with the API's "not available" code (-1). */
package com.google.android.play.core.integrity;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;

public final class IntegrityManagerFactory {
    private IntegrityManagerFactory() {
    }

    public static IntegrityManager create(Context context) {
        return request -> Tasks.forException(new Exception("-1: Integrity API error (-1): Integrity API is not available."));
    }
}
