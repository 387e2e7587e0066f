package com.cashfree.pg.analytics.base;

/**
 * @internal
 * Interface for object description
 */
public interface IDescription {
    /**
     * Short text used in log messages when a request cannot be scheduled.
     */
    String getDescription();
}
