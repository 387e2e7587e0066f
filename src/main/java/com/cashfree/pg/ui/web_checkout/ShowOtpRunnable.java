/*
 * First hop of the delayed OTP opening: posted by showOTPUI with the activity and both OTP
 * arguments, it hands a ShowOtpFragmentRunnable to runOnUiThread.
 */
package com.cashfree.pg.ui.web_checkout;

public class ShowOtpRunnable implements Runnable {
    public final CFPaymentActivity activity;
    public final int firstArg;
    public final int secondArg;

    public ShowOtpRunnable(CFPaymentActivity activity, int firstArg, int secondArg) {
        this.activity = activity;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new ShowOtpFragmentRunnable(this));
    }
}
