/*
 * Fetches configuration for a payment, persists the raw body and hands the parsed ConfigResponse
 * to the caller. getConfigData creates a GET handler from the CFPayment on the shared executor and
 * stores it as current. It executes the handler with the payment modes set earlier through
 * setPaymentModes, session headers from CFNetworkUtil and a connectivity check. The wrapper
 * listener parses and stores the body on success, forwards the result to the optional caller
 * listener, and clears the stored handler unless a newer request has replaced it.
 */
package com.cashfree.pg.core.hidden.repo;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.network.ConfigRequestHandler;
import com.cashfree.pg.core.hidden.network.IConfigNetworkResponseListener;
import com.cashfree.pg.core.hidden.network.IConfigResponseListener;
import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse;
import com.cashfree.pg.core.hidden.utils.CFNetworkUtil;
import com.cashfree.pg.network.INetworkChecks;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigRepo {

    private final ExecutorService executorService;
    private final INetworkChecks networkChecks;
    /**
     * Handler of the current request, or null when idle. cancel stops it but does not null this
     * field; only a matching callback clears it.
     */
    private ConfigRequestHandler configRequestHandler;

    /**
     * Passed as-is to each execute call. It stays null until setPaymentModes is called, and it
     * must be set before getConfigData to affect that request.
     */
    private String paymentModes = null;

    public ConfigRepo(ExecutorService executorService, INetworkChecks networkChecks) {
        this.executorService = executorService;
        this.networkChecks = networkChecks;
    }

    public void cancel() {
        if (configRequestHandler != null)
            configRequestHandler.cancel();
    }

    public void getConfigData(final CFPayment cfPayment, final IConfigResponseListener configResponseListener) {
        final ConfigRequestHandler requestHandler = ConfigRequestHandler.GET(cfPayment, executorService);
        // requestHandler keeps this call's handler for the callbacks. If a second getConfigData
        // starts before the first completes, it replaces the field, and the first request's
        // callbacks then leave the field untouched.
        configRequestHandler = requestHandler;

        INetworkDetails iNetworkDetails = new INetworkDetails() {
            @Override
            public Map<String, String> getDefaultHeaders() {
                return CFNetworkUtil.getHeaders(cfPayment.getCfSession());
            }

            @Override
            public boolean isNetworkConnected() {
                return networkChecks.isNetworkConnected();
            }
        };

        IConfigNetworkResponseListener configNetworkResponseListener
                = new IConfigNetworkResponseListener() {
            @Override
            public void onSuccess(String configData) {
                try {
                    // The body is parsed before it is persisted, so a body that fails to parse is
                    // never stored. In that case it is logged and the listener gets onFailure, as
                    // for an error body that fails to parse.
                    ConfigResponse configResponse = ConfigResponse.GET(new JSONObject(configData));
                    CFPersistence.getInstance().setConfigData(configData);
                    if (configResponseListener != null) {
                        configResponseListener.onSuccess(configResponse);
                    }
                } catch (JSONException e) {
                    CFLoggerService.getInstance().e("ConfigRepo", e.getMessage());
                    if (configResponseListener != null) {
                        // The caller gets an error built from an empty JSON object, so no server
                        // detail is carried for a body that fails to parse.
                        configResponseListener.onFailure(CFUtil.getResponseFromError(new JSONObject()));
                    }
                }

                // Cleared on every success path, including a parse failure, if still the current request.
                if (configRequestHandler == requestHandler) {
                    configRequestHandler = null;
                }
            }

            @Override
            public void onFailure(CFErrorResponse cfErrorResponse) {
                if (configResponseListener != null) {
                    // Network-level failures reach the caller with the handler's error object
                    // passed through unchanged.
                    configResponseListener.onFailure(cfErrorResponse);
                }
                if (configRequestHandler == requestHandler) {
                    configRequestHandler = null;
                }
            }
        };


        configRequestHandler.execute(paymentModes, iNetworkDetails, configNetworkResponseListener);
    }

    public void setPaymentModes(String paymentModes) {
        this.paymentModes = paymentModes;
    }
}
