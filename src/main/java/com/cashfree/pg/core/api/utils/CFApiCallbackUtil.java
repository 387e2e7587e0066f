/*
 * Publishes the outcome of each API call on the shared callback-API event bus, tagged with the API
 * name. A failure event carries an error response and no JSON result, and a success event carries
 * the result and no error. The private constructor blocks instantiation.
 */
package com.cashfree.pg.core.api.utils;

import com.cashfree.pg.core.api.channel.CFApiName;
import com.cashfree.pg.core.api.channel.CFCallbackApiEvent;
import com.cashfree.pg.core.api.channel.CFCallbackApiEventBus;

import org.json.JSONObject;

public final class CFApiCallbackUtil {

  private CFApiCallbackUtil() {

  }

  public static void sendOnApiFailure(CFApiName apiName, CFErrorResponse cfErrorResponse) {
    CFCallbackApiEventBus.getInstance()
      .publishEvent(new CFCallbackApiEventBus.CFCallbackApiEvents(
        CFCallbackApiEvent.API_FAILED,
        apiName,
        null,
        cfErrorResponse));
  }

  public static void sendOnApiSuccess(CFApiName apiName, JSONObject result) {
    CFCallbackApiEventBus.getInstance()
      .publishEvent(new CFCallbackApiEventBus.CFCallbackApiEvents(
        CFCallbackApiEvent.API_SUCCESS,
        apiName,
        result,
        null));
  }
}
