/*
 * Defers delivery of one string to one of two sinks, fixed by the type passed to the constructor.
 * run may be called any number of times, and each call makes the same delivery.
 */
package com.bralanor.coregame.common.utility.attributions.controller;

import in.juspay.hypersdk.analytics.LogPusher;

public final class StringLogTask implements Runnable {
    public final int type;
    public final String message;

    /**
     * type 0 sends message to NAEUtilityController.sendEventWithoutValue; any other value sends it
     * to LogPusher.g instead.
     */
    public StringLogTask(String message, int type) {
        this.type = type;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                NAEUtilityController.INSTANCE.sendEventWithoutValue(this.message);
                return;
            default:
                LogPusher.g(this.message);
                return;
        }
    }
}
