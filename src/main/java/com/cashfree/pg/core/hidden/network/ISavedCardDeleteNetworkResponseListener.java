/*
 * Receives the saved-card delete call's raw response string, or an error that may be null.
 */
package com.cashfree.pg.core.hidden.network;

import com.cashfree.pg.core.api.utils.CFErrorResponse;

public interface ISavedCardDeleteNetworkResponseListener {
  void onSuccess(String response);
  void onFailure(CFErrorResponse error);
}
