/*
 * Second hop of the delayed OTP opening: run on the UI thread, it calls showOTPFragment with the
 * values held by the given ShowOtpRunnable.
 */
package com.cashfree.pg.ui.web_checkout;

public class ShowOtpFragmentRunnable implements Runnable {
    public final ShowOtpRunnable showOtpRunnable;

    public ShowOtpFragmentRunnable(ShowOtpRunnable showOtpRunnable) {
        this.showOtpRunnable = showOtpRunnable;
    }

    @Override
    public void run() {
        showOtpRunnable.activity.showOTPFragment(showOtpRunnable.firstArg, showOtpRunnable.secondArg);
    }
}
