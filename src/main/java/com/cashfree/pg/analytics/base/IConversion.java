package com.cashfree.pg.analytics.base;

import java.util.Map;

import org.json.JSONObject;

/**
 * @internal
 * Interface for JSON conversion of data
 */
public interface IConversion {
    /**
     * Used as the body for application/json requests and for request logging.
     */
    JSONObject toJSON();
    /**
     * Used as the body for form-url-encoded requests.
     */
    Map<String, String> toMap();
}
