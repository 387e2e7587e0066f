/*
 * Delivers a parsed DeleteSavedCardResponse on success, or a CFErrorResponse on failure.
 */
package com.cashfree.pg.core.hidden.network;

import com.cashfree.pg.core.api.card.vault.DeleteSavedCardResponse;
import com.cashfree.pg.core.api.utils.CFErrorResponse;

public interface ISavedCardDeleteResponseListener {
  void onSuccess(DeleteSavedCardResponse cardResponse);
  void onFailure(CFErrorResponse cardResponse);
}
