/*
 * Wraps RNActivity.relaunchApp in a Runnable so the relaunch can be handed to anything that
 * accepts a Runnable.
 */
package com.bralanor.dynamic_rn.rncore.ui;

public final class RnActivityTask implements Runnable {
    @Override
    public void run() {
        RNActivity.relaunchApp();
    }
}
