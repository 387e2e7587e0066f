/* Stand-in for Google Play's Integrity API client (com.google.android.play:integrity, not on Maven Central). */
package com.google.android.play.core.integrity;

public abstract class IntegrityTokenResponse {
    public abstract String token();
}
