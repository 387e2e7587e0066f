/*
 * Receives the order-status call's raw response string, or a CFErrorResponse on failure.
 */
package com.cashfree.pg.core.hidden.network;

import com.cashfree.pg.core.api.utils.CFErrorResponse;

public interface IOrderStatusNetworkResponseListener {
  void onSuccess(String string);
  void onFailure(CFErrorResponse errorResponse);
}
