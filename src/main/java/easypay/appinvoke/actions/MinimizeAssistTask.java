package easypay.appinvoke.actions;

import android.view.View;

import com.google.android.play.core.splitinstall.J;

public final class MinimizeAssistTask implements Runnable {
    public final OtpAssistController browser;
    public final String reason;

    public MinimizeAssistTask(OtpAssistController browser, String reason) {
        this.browser = browser;
        this.reason = reason;
    }

    @Override
    public final void run() {
        // The assist view is hidden only while the fragment is resumed. A paused or detached
        // fragment keeps its current visibility.
        if (browser.fragment != null && browser.fragment.isResumed()) {
            J.x(this, "Show Log Called :Minimizing Assist:Reason = " + reason);
            if (browser.fragment.view != null) {
                browser.fragment.view.setVisibility(View.GONE);
            }
        }
    }
}
