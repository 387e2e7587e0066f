/*
 * Calls dispatchSessionVarEvents on RcGameUtility.INSTANCE when run, so that dispatch can be
 * deferred.
 */
package com.bralanor.dynamicrc.unitymodule.unity.utils;

public final class RcGameUtilityTask implements Runnable {

    @Override
    public void run() {
        RcGameUtility.INSTANCE.dispatchSessionVarEvents();
    }
}
