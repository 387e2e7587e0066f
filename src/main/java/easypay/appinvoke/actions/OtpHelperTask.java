/*
 * Shows the waiting-for-OTP prompt, naming the transaction bank from the PaytmAssist instance. It
 * switches on the fragment's otpHelper flag and schedules a ten-second timeout through
 * OtpTimeoutPoster. It does nothing unless the controller's fragment is currently added.
 */
package easypay.appinvoke.actions;

import android.os.Handler;
import android.text.TextUtils;

import android.util.Log;

import easypay.appinvoke.manager.PaytmAssist;
import paytm.assist.easypay.easypay.appinvoke.R;

public final class OtpHelperTask implements Runnable {
    private static final String TAG = "OtpHelperTask";

    public final OtpAssistController browser;

    public OtpHelperTask(OtpAssistController browser) {
        this.browser = browser;
    }

    @Override
    public final void run() {
        try {
            if (browser.fragment != null && browser.fragment.isAdded()) {
                Log.d(TAG, "Activating otphelper");
                EasypayBrowserFragment fragment = browser.fragment;
                // The bank name is inserted into the label resource; an empty result leaves the
                // previous message in place.
                String label = browser.activity.getString(R.string.waiting_for_otp_label, PaytmAssist.getAssistInstance().geTxnBank());
                if (!TextUtils.isEmpty(label)) {
                    fragment.assistMessageView.setText(label);
                }
                browser.fragment.setFlag(R.id.otpHelper, true);
                // After ten seconds, check whether the OTP has arrived.
                new Handler().postDelayed(new OtpTimeoutPoster(this), 10000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "EXCEPTION", e);
        }
    }
}
