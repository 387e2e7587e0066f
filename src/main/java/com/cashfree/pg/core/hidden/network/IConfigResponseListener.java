/*
 * Delivers a parsed ConfigResponse, unlike the raw-string config listener, or a CFErrorResponse on
 * failure.
 */
package com.cashfree.pg.core.hidden.network;

import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse;

public interface IConfigResponseListener {
  void onSuccess(ConfigResponse configResponse);

  void onFailure(CFErrorResponse cfErrorResponse);
}
