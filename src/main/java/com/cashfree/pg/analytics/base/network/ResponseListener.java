/*
 * POSTApi's callbacks: onStart, then onResponse or onError, with onFinish closing each attempt.
 */
package com.cashfree.pg.analytics.base.network;

import org.json.JSONObject;

public interface ResponseListener {
    void onStart();
    void onError(JSONObject response);
    void onResponse(JSONObject response);
    void onFinish();
}
