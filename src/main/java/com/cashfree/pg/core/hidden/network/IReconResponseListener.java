/*
 * Delivers a parsed ReconResponse; failure carries no error detail at all.
 */
package com.cashfree.pg.core.hidden.network;

import com.cashfree.pg.core.hidden.network.response.models.ReconResponse;

public interface IReconResponseListener {
  void onSuccess(ReconResponse reconResponse);

  void onFailure();
}
