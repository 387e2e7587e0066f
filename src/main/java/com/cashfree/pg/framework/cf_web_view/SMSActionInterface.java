/*
 * Asks the host to show OTP entry for a given code length and timeout.
 */
package com.cashfree.pg.framework.cf_web_view;

public interface SMSActionInterface {
    void showOTPUI(int codeLength, int timeout);
}
