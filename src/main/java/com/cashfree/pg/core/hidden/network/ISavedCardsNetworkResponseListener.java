/*
 * Receives the raw response string of the saved-cards fetch; failures may pass null.
 */
package com.cashfree.pg.core.hidden.network;

import com.cashfree.pg.core.api.utils.CFErrorResponse;

public interface ISavedCardsNetworkResponseListener {
  void onSuccess(String response);
  void onFailure(CFErrorResponse errorResponse);
}
