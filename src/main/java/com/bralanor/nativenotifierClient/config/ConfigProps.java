package com.bralanor.nativenotifierClient.config;

/**
 * Reconnect settings of the notifier socket: how many attempts, and the delay in milliseconds
 * before each.
 */
public class ConfigProps {

    private int numberOfReconnectAttempts;

    private long retryDelay;

    public int getNumberOfReconnectAttempts() {
        return numberOfReconnectAttempts;
    }

    public void setNumberOfReconnectAttempts(int numberOfReconnectAttempts) {
        this.numberOfReconnectAttempts = numberOfReconnectAttempts;
    }

    public long getRetryDelay() {
        return retryDelay;
    }

    public void setRetryDelay(long retryDelay) {
        this.retryDelay = retryDelay;
    }
}
