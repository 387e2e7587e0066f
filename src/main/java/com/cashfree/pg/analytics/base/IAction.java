package com.cashfree.pg.analytics.base;

/**
 * @internal
 * Interface for callback implementation
 * @param <T> type of the value passed to the callback
 */
public interface IAction<T> {
    /**
     * Receives a single value of type T.
     */
    void onAction(T value);
}
