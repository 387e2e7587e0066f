/*
 * Receives the card-detail call's raw response string, or a CFErrorResponse on failure.
 */
package com.cashfree.pg.core.hidden.network;

import com.cashfree.pg.core.api.utils.CFErrorResponse;

public interface ICardDetailNetworkResponseListener {
  void onSuccess(String string);
  void onFailure(CFErrorResponse errorResponse);
}
