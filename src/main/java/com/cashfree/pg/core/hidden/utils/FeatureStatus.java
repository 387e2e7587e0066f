/*
 * The status values a feature can take: ACTIVE, DISABLED or REQUIRED.
 */
package com.cashfree.pg.core.hidden.utils;

public enum FeatureStatus {
    ACTIVE,
    DISABLED,
    REQUIRED
}
