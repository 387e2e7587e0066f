/*
 * Sends analytics data keyed by order token, payment session ID, or token and type.
 */
package com.cashfree.pg.cf_analytics.handler;

public interface IAnalyticsHandler {

    void sendData(String orderToken);

    void sendDataWithSessionID(String paymentSessionID);

    void sendDataWithTokenAndType(String token, String type);
}
