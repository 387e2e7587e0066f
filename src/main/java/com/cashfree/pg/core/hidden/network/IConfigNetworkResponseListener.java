/*
 * Receives the config call's raw response body as a string, or a CFErrorResponse.
 */
package com.cashfree.pg.core.hidden.network;

import com.cashfree.pg.core.api.utils.CFErrorResponse;

public interface IConfigNetworkResponseListener {
  void onSuccess(String response);
  void onFailure(CFErrorResponse errorResponse);
}
