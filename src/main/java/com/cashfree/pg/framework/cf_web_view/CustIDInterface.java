/*
 * Customer-ID UI callbacks: show, hide, value change and login trigger.
 */
package com.cashfree.pg.framework.cf_web_view;

public interface CustIDInterface {
    void showCustIdUI(String customerId);
    void hideActionUI();
    void onCustIDValueChange(String newCustID);
    void loginTriggered();
}
