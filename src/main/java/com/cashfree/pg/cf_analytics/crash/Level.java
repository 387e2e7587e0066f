/*
 * Five crash severity levels, from fatal down to debug, with lowercase constant names.
 */
package com.cashfree.pg.cf_analytics.crash;

public enum Level {
    fatal,
    error,
    warning,
    info,
    debug,
}
