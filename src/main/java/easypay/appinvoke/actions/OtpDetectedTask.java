/*
 * Reacts to a detected OTP on the controller. It shows the detected label in the assist message
 * and marks the controller as detected. When a status view exists, it shows the detected text
 * there and reports the detection to analytics if analytics is set. It then asks the fragment to
 * fill in the controller's stored OTP. Any exception is logged and swallowed.
 */
package easypay.appinvoke.actions;

import android.text.TextUtils;

import android.util.Log;

import paytm.assist.easypay.easypay.appinvoke.R;

public final class OtpDetectedTask implements Runnable {
    private static final String TAG = "OtpDetectedTask";

    public final OtpAssistController browser;

    public OtpDetectedTask(OtpAssistController browser) {
        this.browser = browser;
    }

    @Override
    public final void run() {
        try {
            EasypayBrowserFragment fragment = this.browser.fragment;
            String label = this.browser.activity.getString(R.string.otp_detected);
            if (!TextUtils.isEmpty(label)) {
                fragment.assistMessageView.setText(label);
            }
            this.browser.detected = true;
            if (this.browser.fragment.otpStatusView != null) {
                this.browser.fragment.otpStatusView.setText(this.browser.detectedText);
                if (this.browser.analytics != null) {
                    this.browser.analytics.otpDetected(true);
                }
            }
            this.browser.fragment.fillOtp(this.browser.otpCode);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "EXCEPTION", e);
        }
    }
}
