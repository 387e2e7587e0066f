/*
 * Contract for receiving response data as a string map, dismissing a loader, and reporting the
 * current URL.
 */
package com.cashfree.pg.core.api.ui;

import java.util.Map;

public interface CFResponseReceiver {
  void onCFResponseReceived(Map<String, String> data);

  void dismissCashFreeLoader(int loaderType);

  String getCurrentUrl();
}
