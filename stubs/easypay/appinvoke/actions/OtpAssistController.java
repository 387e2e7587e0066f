// Stand-in for the Paytm assist SDK's OTP-assist controller (easypay.appinvoke, part of the Paytm
// SDK, not on Maven Central): the state the OTP-assist actions read and the calls they make. There
// is no bank page or SMS inbox to work on here, so reading messages and filling fields do nothing.
package easypay.appinvoke.actions;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class OtpAssistController {
    /** The assist's analytics: whether an OTP was detected. */
    public interface Analytics {
        void otpDetected(boolean detected);
    }

    public Activity activity;
    public EasypayBrowserFragment fragment;
    public Analytics analytics;
    public final Map<String, String> fieldMap = new HashMap<>();
    public String otpCode;
    public String detectedText;
    public boolean detected;
    public boolean messagesRead;
    public boolean otpHelperShown;

    public void readMessages(Activity activity) {
        messagesRead = true;
    }

    public void fillField(String field) {
    }

    public void onOtpNotDetected() {
        otpHelperShown = true;
    }
}
