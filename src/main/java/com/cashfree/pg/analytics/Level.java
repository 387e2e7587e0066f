/*
 * Severity names for logged exceptions; the crash handler stores fatal by its name.
 */
package com.cashfree.pg.analytics;

public enum Level {
    fatal,
    error,
    warning,
    info,
    debug
}
