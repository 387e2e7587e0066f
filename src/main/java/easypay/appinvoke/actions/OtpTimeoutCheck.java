/*
 * Runs on the UI thread after the ten-second wait and reports an undetected OTP to the controller,
 * only while the activity isn't finishing, the fragment is still added and otpHelperShown is
 * false.
 */
package easypay.appinvoke.actions;

import android.util.Log;

public final class OtpTimeoutCheck implements Runnable {
    private static final String TAG = "OtpTimeoutCheck";

    public final OtpTimeoutPoster poster;

    public OtpTimeoutCheck(OtpTimeoutPoster poster) {
        this.poster = poster;
    }

    @Override
    public final void run() {
        if (poster.task.browser.activity != null) {
            Log.d(TAG, "About to fire OTP not detcted ");
            if (!poster.task.browser.activity.isFinishing() && poster.task.browser.fragment.isAdded() && !poster.task.browser.otpHelperShown) {
                Log.d(TAG, "OTP not detcted ");
                this.poster.task.browser.onOtpNotDetected();
            }
        }
    }
}
