/*
 * Receives the flattened payment result map, and a request to hide action UI.
 */
package com.cashfree.pg.framework.cf_web_view;

import java.util.Map;

public interface CFResponseReceiver
{
    void onCFResponseReceived(Map<String, String> responseMap);
    void hideActionUI();
}
