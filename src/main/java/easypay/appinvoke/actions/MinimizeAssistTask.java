/*
 * Hides the controller's assist view when run, logging the given reason, but only while the
 * fragment is resumed and its view exists.
 */
package easypay.appinvoke.actions;

import android.view.View;

import android.util.Log;

public final class MinimizeAssistTask implements Runnable {
    private static final String TAG = "MinimizeAssistTask";

    public final OtpAssistController browser;
    public final String reason;

    public MinimizeAssistTask(OtpAssistController browser, String reason) {
        this.browser = browser;
        this.reason = reason;
    }

    @Override
    public final void run() {
        if (browser.fragment != null && browser.fragment.isResumed()) {
            Log.d(TAG, "Show Log Called :Minimizing Assist:Reason = " + reason);
            if (browser.fragment.view != null) {
                // GONE also frees the view's layout space, unlike INVISIBLE.
                browser.fragment.view.setVisibility(View.GONE);
            }
        }
    }
}
