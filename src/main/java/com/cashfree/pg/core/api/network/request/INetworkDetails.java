package com.cashfree.pg.core.api.network.request;

import com.cashfree.pg.network.INetworkChecks;

import java.util.Map;

/**
 * What each request needs from the host: the connectivity check and the SDK's default headers.
 */
public interface INetworkDetails extends INetworkChecks {
    Map<String, String> getDefaultHeaders();
}
