package easypay.appinvoke.actions;

import com.google.android.play.core.splitinstall.J;

public final class OtpTimeoutCheck implements Runnable {
    public final OtpTimeoutPoster poster;

    public OtpTimeoutCheck(OtpTimeoutPoster poster) {
        this.poster = poster;
    }

    @Override
    public final void run() {
        if (poster.task.browser.activity != null) {
            J.x(this, "About to fire OTP not detcted ");
            // onOtpNotDetected fires only if the activity is not finishing, the fragment is still
            // added and otpHelperShown is false.
            if (!poster.task.browser.activity.isFinishing() && poster.task.browser.fragment.isAdded() && !poster.task.browser.otpHelperShown) {
                J.x(this, "OTP not detcted ");
                this.poster.task.browser.onOtpNotDetected();
            }
        }
    }
}
