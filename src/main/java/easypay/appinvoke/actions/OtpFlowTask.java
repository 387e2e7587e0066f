/*
 * Drives the OTP step for a controller; the event value is only logged. It first posts
 * OtpHelperTask to the UI thread. If SMS reading is granted, it either reads existing messages
 * once or fills the READ_OTP field when the field map has an entry for it. It then fills the
 * submit, code filler and resend fields in that order.
 */
package easypay.appinvoke.actions;

import androidx.core.content.ContextCompat;

import android.util.Log;

public final class OtpFlowTask implements Runnable {
    private static final String TAG = "OtpFlowTask";

    public final OtpAssistController browser;
    public final int eventValue;

    public OtpFlowTask(OtpAssistController browser, int eventValue) {
        this.browser = browser;
        this.eventValue = eventValue;
    }

    @Override
    public final void run() {
        try {
            Log.d(TAG, "insideSuccessEvent : Event value passed = " + eventValue);
            // This inner try means a failure to post the helper does not stop the field filling
            // below.
            try {
                if (browser.activity != null) {
                    browser.activity.runOnUiThread(new OtpHelperTask(this.browser));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "EXCEPTION", e);
            }
            // Zero is PackageManager.PERMISSION_GRANTED.
            if (ContextCompat.checkSelfPermission(browser.activity, "android.permission.READ_SMS") == 0) {
                if (browser.fieldMap.get("READ_OTP") == null) {
                    Log.d(TAG, "Reading existing messages.");
                    if (!browser.messagesRead) {
                        browser.readMessages(browser.activity);
                    }
                } else {
                    Log.d(TAG, "Reading current message.");
                    browser.fillField("READ_OTP");
                }
            }
            browser.fillField("SUBMIT_BTN");
            browser.fillField("FILLER_FROM_CODE");
            browser.fillField("RESEND_BUTTON");
        } catch (Exception e) {
            Log.d(TAG, "Any Exception in OTP Flow" + e.getMessage());
            e.printStackTrace();
            Log.d(TAG, "EXCEPTION", e);
        }
    }
}
