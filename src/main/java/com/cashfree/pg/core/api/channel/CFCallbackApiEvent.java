/*
 * Outcome of an API call; it picks which callback method runs.
 */
package com.cashfree.pg.core.api.channel;

public enum CFCallbackApiEvent {
    API_SUCCESS,
    API_FAILED
}
