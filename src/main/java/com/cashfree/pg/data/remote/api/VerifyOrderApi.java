/*
 * Builds and sends a payment status check. verifyPayment joins the base URL with a path chosen by
 * order type and environment, and takes the request header from the "token" entry of params. It
 * posts a body built by getVerifyPaymentParams through the inherited executor, with the caller's
 * listeners.
 */
package com.cashfree.pg.data.remote.api;

import android.content.Context;
import android.util.Log;

import b.a_2;

import java.util.HashMap;
import java.util.Map;

public class VerifyOrderApi extends a_2 {

  public void verifyPayment(
      Context context,
      String env,
      CreateOrderApi.OrderType orderType,
      HashMap<String, String> params,
      APISuccessListener successListener,
      APIErrorListener apiErrorListener) {
    // For example, env "TEST" with PHONE_PE appends "billpay/phonepepayment/checkstatus"; a null
    // env or orderType throws NullPointerException in getOrderVerifyPath.
    final String baseUrl = getBaseUrl(env) + getOrderVerifyPath(env, orderType);
    geCFExecutor()
        .executePostRequest(
            baseUrl,
            getHeaders(params.get("token")),
            getVerifyPaymentParams(orderType, params),
            successListener,
            apiErrorListener);
  }

  // The TEST environment serves the status endpoints under "billpay/".
  public final String getOrderVerifyPath(String env, CreateOrderApi.OrderType orderType) {
    switch (orderType) {
      case AMAZON:
        return (env.equals("TEST") ? "billpay/" : "") + "amazonpayment/checkstatus";
      case PHONE_PE:
        return (env.equals("TEST") ? "billpay/" : "") + "phonepepayment/checkstatus";
      default:
        return (env.equals("TEST") ? "billpay/" : "") + "upi/checkStatusPayRequest";
    }
  }

  /**
   * Copies orderId, appId and transactionId from params, and adds paymentCode only for AMAZON; a
   * key missing from params is still put, with a null value.
   */
  public final Map<String, String> getVerifyPaymentParams(
      CreateOrderApi.OrderType orderType, HashMap<String, String> params) {
    Log.d("VerifyOrderApi", "Payment verification params");
    HashMap<String, String> apiParams = new HashMap<>();

    String orderId = params.get("orderId");
    String appId = params.get("appId");
    String txnId = params.get("transactionId");

    apiParams.put("orderId", orderId);
    Log.d("VerifyOrderApi", "orderId" + orderId);

    apiParams.put("appId", appId);
    Log.d("VerifyOrderApi", "appId" + appId);

    apiParams.put("transactionId", txnId);
    Log.d("VerifyOrderApi", "transactionId" + txnId);

    if (orderType == CreateOrderApi.OrderType.AMAZON) {
      String paymentCode = params.get("paymentCode");
      apiParams.put("paymentCode", paymentCode);
      Log.d("VerifyOrderApi", "paymentCode" + paymentCode);
    }

    return apiParams;
  }
}
