/*
 * Builds the upload body for a stored batch of payment analytics. fromPaymentEvent copies the
 * stored PaymentEvent's header fields into a CFPaymentEvent, converts each stored CFDbEvent into a
 * CFAnalyticsEvent and attaches the logged exceptions. toJSON then serializes that event,
 * Base64-encodes its bytes without line wraps and puts the result under a single "data" key.
 * getDescription returns that same wrapped JSON as text.
 */
package com.cashfree.pg.cf_analytics.network.request;

import android.content.Context;
import android.util.Base64;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.base.IDescription;
import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.cf_analytics.database.CFDbEvent;
import com.cashfree.pg.cf_analytics.database.PaymentEvent;
import com.cashfree.pg.cf_analytics.event.CFAnalyticsEvent;
import com.cashfree.pg.cf_analytics.event.CFPaymentEvent;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class SDKLogRequest implements IConversion, IDescription {
  private final CFPaymentEvent paymentEvent;

  public SDKLogRequest(CFPaymentEvent paymentEvent) {
    this.paymentEvent = paymentEvent;
  }

  /**
   * The version and context are passed unchanged to every per-event conversion.
   */
  public static SDKLogRequest fromPaymentEvent(PaymentEvent paymentEvent, String version, Context context) {
    CFPaymentEvent cfPaymentEvent = new CFPaymentEvent(
      paymentEvent.getEnvironment(),
      paymentEvent.getToken(),
      paymentEvent.getRelease(),
      paymentEvent.getSdkVersion(),
      paymentEvent.getSource(),
      paymentEvent.getRequestId(),
      paymentEvent.getContexts(),
      paymentEvent.getTimestamp()
    );

    // Events are converted in the stored list's order, so an empty stored list yields an empty
    // event list.
    ArrayList<CFAnalyticsEvent> arrayList = new ArrayList<>();
    for (CFDbEvent dbEvent : paymentEvent.getCfDbEventList()) {
      arrayList.add(CFAnalyticsEvent.fromCFDbEvent(dbEvent, version, context));
    }

    cfPaymentEvent.setCfEventList(arrayList);
    cfPaymentEvent.setCfLoggedExceptions(paymentEvent.getCfLoggedExceptions());
    return new SDKLogRequest(cfPaymentEvent);
  }

  @Override
  public final String getDescription() {
    return toJSON().toString();
  }

  /**
   * @return API Environment
   */
  public String getEnvironment() {
    return paymentEvent.getEnvironment();
  }

  @Override
  public JSONObject toJSON() {
    final JSONObject jsonObject = new JSONObject();
    // If serialization fails, the error is logged and an empty object with no "data" key is
    // returned instead of throwing.
    try {
      byte[] bytes = paymentEvent.toJSON().toString().getBytes();
      String encodedPaymentString = Base64.encodeToString(bytes, Base64.NO_WRAP);
      jsonObject.put("data", encodedPaymentString);
    } catch (JSONException e) {
      CFLoggerService.getInstance().e("SDKLoggingRequest", e.getMessage());
    }
    return jsonObject;
  }

  @Override
  public Map<String, String> toMap() {
    return null;
  }
}
