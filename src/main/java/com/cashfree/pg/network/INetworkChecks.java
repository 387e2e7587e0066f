/*
 * Tells each API call whether a network connection is available before it starts.
 */
package com.cashfree.pg.network;

public interface INetworkChecks {
    boolean isNetworkConnected();
}
