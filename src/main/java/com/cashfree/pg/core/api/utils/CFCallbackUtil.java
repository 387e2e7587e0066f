/*
 * Turns payment outcomes into events on the shared payment callback bus. A failure event carries
 * the order ID and an error, and a verify event carries only the order ID.
 */
package com.cashfree.pg.core.api.utils;

import com.cashfree.pg.core.api.channel.CFCallbackEventBus;
import com.cashfree.pg.core.api.channel.CFCallbackEvents;

public class CFCallbackUtil {

  public static void sendOnFailure(String orderId, CFErrorResponse cfErrorResponse) {
    CFCallbackEventBus.getInstance().publishEvent(new CFCallbackEventBus.CFPaymentCallbackEvent(
      CFCallbackEvents.onFailure,
      orderId,
      cfErrorResponse
    ));
  }

  public static void sendOnVerify(String orderId) {
    CFCallbackEventBus.getInstance().publishEvent(new CFCallbackEventBus.CFPaymentCallbackEvent(
      CFCallbackEvents.onVerify,
      orderId,
      null
    ));
  }

  /**
   * The QR string goes through a two-argument event constructor, in the slot where the other
   * methods pass an order ID.
   */
  public static void sendOnQRCodeFetched(String qr) {
    CFCallbackEventBus.getInstance().publishEvent(new CFCallbackEventBus.CFPaymentCallbackEvent(
      CFCallbackEvents.onQRCodeFetched,
      qr
    ));
  }
}
