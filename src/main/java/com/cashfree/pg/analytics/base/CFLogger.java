/*
 * Process-wide logger that forwards to android.util.Log only when loggingLevel allows; getInstance
 * lazily creates the shared object under the class lock.
 */
package com.cashfree.pg.analytics.base;

import android.util.Log;

/**
 * @internal
 * CFLogger class implementation for logging. This class would be used internally.
 */
public final class CFLogger {
    public static CFLogger instance = null;
    public int loggingLevel = Log.WARN;

    public static synchronized CFLogger getInstance() {
        if (CFLogger.instance == null) {
            CFLogger.instance = new CFLogger();
        }
        return CFLogger.instance;
    }

    public int d(String tag, String message) {
        int ret = 0;
        // At the default WARN level, debug output is dropped and 0 is returned, while e still
        // writes because WARN is below ASSERT.
        if (loggingLevel < Log.INFO) {
            ret = Log.d(tag, message);
        }
        return ret;
    }

    public int e(String tag, String message) {
        int ret = 0;
        if (loggingLevel < Log.ASSERT) {
            ret = Log.e(tag, message);
        }
        return ret;
    }
}
