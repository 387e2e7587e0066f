/* Stand-in for Google Play's Integrity API client (com.google.android.play:integrity, not on Maven Central). */
package com.google.android.play.core.integrity;

/**
 * Builder collects a nonce and an optional cloud project number; build copies them into the
 * request, and an unset number stays null.
 */
public final class IntegrityTokenRequest {
    private final Long cloudProjectNumber;
    private final String nonce;

    private IntegrityTokenRequest(Long cloudProjectNumber, String nonce) {
        this.cloudProjectNumber = cloudProjectNumber;
        this.nonce = nonce;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Long cloudProjectNumber() {
        return cloudProjectNumber;
    }

    public String nonce() {
        return nonce;
    }

    public static final class Builder {
        private Long cloudProjectNumber;
        private String nonce;

        public Builder setCloudProjectNumber(long cloudProjectNumber) {
            this.cloudProjectNumber = cloudProjectNumber;
            return this;
        }

        public Builder setNonce(String nonce) {
            this.nonce = nonce;
            return this;
        }

        public IntegrityTokenRequest build() {
            return new IntegrityTokenRequest(cloudProjectNumber, nonce);
        }
    }
}
