/*
 * Parses a reconciliation reply into an order ID, a transaction ID and a transaction state. GET
 * creates and fills an instance in one call. Parsing failures are logged rather than thrown, so
 * any getter may return null.
 */
package com.cashfree.pg.core.hidden.network.response.models;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.core.hidden.network.response.ISerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ReconResponse implements ISerializable {

    private String orderId;
    private String transactionId;
    /**
     * Null until parsed, and stays null if txStatus is absent or is not a TxnState name.
     */
    private TxnState txStatus;

    public static ReconResponse GET(JSONObject getReconResponseObject) {
        ReconResponse getReconResponse = new ReconResponse();
        getReconResponse.fromJSONObject(getReconResponseObject);
        return getReconResponse;
    }

    @Override
    public void fromJSONObject(JSONObject getReconResponseObject) {
        // getString throws on the first missing key, leaving that field and the ones after it
        // null. An unknown txStatus throws IllegalArgumentException, which is also caught and
        // leaves txStatus null.
        try {
            orderId = getReconResponseObject.getString("orderId");
            transactionId = getReconResponseObject.getString("transactionId");
            txStatus = TxnState.valueOf(getReconResponseObject.getString("txStatus"));
        } catch ( JSONException e ) {
            // For example, a reply with orderId but no transactionId keeps orderId, while
            // transactionId and txStatus stay null.
            CFLoggerService.getInstance().e("ReconResponse", e.getMessage());
        } catch ( IllegalArgumentException e ) {
            CFLoggerService.getInstance().e("ReconResponse", e.getMessage());
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    /**
     * May be null, following the parsing rules in fromJSONObject.
     */
    public TxnState getTxStatus() {
        return txStatus;
    }
}
