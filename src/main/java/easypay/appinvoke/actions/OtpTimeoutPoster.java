/*
 * Fires from the delayed Handler and forwards the timeout check to the activity's UI thread,
 * skipping it when there is no activity.
 */
package easypay.appinvoke.actions;

public final class OtpTimeoutPoster implements Runnable {
    public final OtpHelperTask task;

    public OtpTimeoutPoster(OtpHelperTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (task.browser.activity != null) {
            task.browser.activity.runOnUiThread(new OtpTimeoutCheck(this));
        }
    }
}
