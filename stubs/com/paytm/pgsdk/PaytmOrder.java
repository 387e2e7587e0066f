// Stand-in for the Paytm All-in-One SDK's order (com.paytm.pgsdk, not on Maven Central).
package com.paytm.pgsdk;

import java.util.HashMap;

/**
 * Stores the five order fields under fixed keys in one shared map.
 */
public class PaytmOrder {
    private final HashMap<String, String> requestParamMap = new HashMap<>();

    public PaytmOrder(String orderId, String mid, String txnToken, String amount, String callbackUrl) {
        requestParamMap.put("ORDER_ID", orderId);
        requestParamMap.put("MID", mid);
        requestParamMap.put("TXN_TOKEN", txnToken);
        requestParamMap.put("TXN_AMOUNT", amount);
        requestParamMap.put("CALLBACK_URL", callbackUrl);
    }

    public HashMap<String, String> getRequestParamMap() {
        return requestParamMap;
    }
}
