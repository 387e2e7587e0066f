/*
 * Process-wide logging gate over Android's Log. A lazily created singleton holds a minimum level,
 * and each method writes through to Log only when that level is below the next priority up;
 * otherwise it returns 0. The level starts at INFO and can be changed at any time with
 * setLoggingLevel.
 */
package com.cashfree.pg.base.logger;

import android.util.Log;

public final class CFLoggerService {
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;
    public static final int ASSERT = Log.ASSERT;

    private static CFLoggerService instance;
    private int loggingLevel;

    private CFLoggerService() {
        this.loggingLevel = INFO;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CFLoggerService getInstance() {
        if (instance == null) {
            instance = new CFLoggerService();
        }

        return instance;
    }

    public int d(String tag, String msg) {
        // At the default INFO level, debug output is suppressed; setting DEBUG or VERBOSE enables
        // it.
        if (this.loggingLevel < INFO) {
            return Log.d(tag, msg);
        }

        return 0;
    }

    public int e(String tag, String msg) {
        if (this.loggingLevel < ASSERT) {
            return Log.e(tag, msg);
        }

        return 0;
    }

    public int i(String tag, String msg) {
        if (this.loggingLevel < WARN) {
            return Log.i(tag, msg);
        }

        return 0;
    }

    public void setLoggingLevel(int loggingLevel) {
        this.loggingLevel = loggingLevel;
    }

    public int v(String tag, String msg) {
        if (this.loggingLevel < DEBUG) {
            return Log.v(tag, msg);
        }

        return 0;
    }

    public int w(String tag, String msg) {
        if (this.loggingLevel < ERROR) {
            return Log.w(tag, msg);
        }

        return 0;
    }
}
