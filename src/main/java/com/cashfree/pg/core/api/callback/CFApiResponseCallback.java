package com.cashfree.pg.core.api.callback;

import com.cashfree.pg.core.api.channel.CFApiName;
import com.cashfree.pg.core.api.utils.CFErrorResponse;

import org.json.JSONObject;

/**
 * Outcome listener for API calls, tagged with the CFApiName so one listener can serve several
 * APIs.
 */
public interface CFApiResponseCallback {

    /**
     * Invoked when an API call succeeds.
     *
     * @param channel api name.
     * @param response recieved response.
     */
    void onApiSuccess(CFApiName channel, JSONObject response);

    /**
     * Invoked when an API call fails.
     *
     * @param channel api name.
     * @param error recieved error.
     */
    void onApiFailed(CFApiName channel, CFErrorResponse error);
}
