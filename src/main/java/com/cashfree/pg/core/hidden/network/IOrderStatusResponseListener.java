/*
 * Delivers a parsed OrderStatusResponse on success, or a CFErrorResponse; the typed counterpart of
 * the raw-string listener.
 */
package com.cashfree.pg.core.hidden.network;

import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.hidden.network.response.models.OrderStatusResponse;

public interface IOrderStatusResponseListener {
  void onSuccess(OrderStatusResponse statusResponse);
  void onFailure(CFErrorResponse errorResponse);
}
