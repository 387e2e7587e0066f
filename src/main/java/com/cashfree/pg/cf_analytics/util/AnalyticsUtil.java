/*
 * Builds one JSON string with "app", "os" and "device" sections from the context classes; only the
 * device section receives the token.
 */
package com.cashfree.pg.cf_analytics.util;

import android.content.Context;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.cf_analytics.context.CFAppContext;
import com.cashfree.pg.cf_analytics.context.CFDeviceContext;
import com.cashfree.pg.cf_analytics.context.CFOSContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsUtil {

  public static String prepareContexts(Context context, String cfToken) {
    JSONObject jsonObjectContexts = new JSONObject();
    try {
      JSONObject appContext = new CFAppContext(context).toJSON();
      jsonObjectContexts.put("app", appContext);

      JSONObject osContext = new CFOSContext().toJSON();
      jsonObjectContexts.put("os", osContext);

      JSONObject deviceContext = new CFDeviceContext(cfToken).toJSON();
      jsonObjectContexts.put("device", deviceContext);

    } catch (JSONException e) {
      // The sections added before the failure are kept, so a failure on "os" returns a string
      // holding only "app".
      CFLoggerService.getInstance().e("CFPaymentEvent", e.getMessage());
    }

    return jsonObjectContexts.toString();
  }
}
