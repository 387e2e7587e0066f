/*
 * Delivers a parsed SavedCardsResponse on success, or a CFErrorResponse on failure.
 */
package com.cashfree.pg.core.hidden.network;

import com.cashfree.pg.core.api.card.vault.SavedCardsResponse;
import com.cashfree.pg.core.api.utils.CFErrorResponse;

public interface ISavedCardsResponseListener {
  void onSuccess(SavedCardsResponse cardResponse);
  void onFailure(CFErrorResponse cardResponse);
}
