/*
 * Lets WebView JavaScript ask the app to start reading an OTP, and records which page function
 * should receive it. captureOTP must run before getCallbackFunction, because mode stays null until
 * then.
 */
package com.cashfree.pg.core.api.ui;

import android.webkit.JavascriptInterface;

public class CFJSOTPInterface {

    public final static String CF_PAYMENT_OTP_INTERFACE = "AndroidOTPInterface";
    private final OTPReceiver otpReceiver;
    private OTP_MODE mode;

    public interface OTPReceiver {
        void startOTPReceiver();
    }

    public enum OTP_MODE {
        /**
         * Each constant names the window function that receives the OTP.
         */
        savecards("setSaveCardsOTP"),
        headless("setHeadlessOTP");

        private final String callbackFunctionName;
        OTP_MODE(String callbackFunctionName) {
            this.callbackFunctionName = callbackFunctionName;
        }

    }

    public CFJSOTPInterface(OTPReceiver otpReceiver) {
        this.otpReceiver = otpReceiver;
    }

    @JavascriptInterface
    public void captureOTP(String mode){
        try {
            // Any name that does not match a constant exactly, including null, falls back to
            // headless.
            this.mode = OTP_MODE.valueOf(mode);
        } catch (Exception e){
            this.mode = OTP_MODE.headless;
        }
        otpReceiver.startOTPReceiver();
    }

    public String getCallbackFunction(){
        // Returns a format string with one %s for the OTP; for example, headless gives
        // "window.setHeadlessOTP('%s')".
        return "window."+mode.callbackFunctionName+"('%s')";
    }
}
