package com.cashfree.pg.network;

/**
 * Allows DEFAULT_RETRIES attempts with DEFAULT_WAIT_TIME_IN_MILLI between them; errorOccurred
 * throws once they are used up.
 */
public class RetryStrategy {
    private int retriesLeft = BuildConfig.DEFAULT_RETRIES;

    public boolean shouldRetry() {
        return retriesLeft > 0;
    }

    public void errorOccurred() throws Exception {
        retriesLeft--;
        if (!shouldRetry()) {
            throw new Exception("Retries exhausted");
        }
        Thread.sleep(BuildConfig.DEFAULT_WAIT_TIME_IN_MILLI);
    }
}
