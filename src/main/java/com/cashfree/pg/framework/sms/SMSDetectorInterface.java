/*
 * Contract for SMS code detection: register, start detection, parse the returned bundle for a code
 * of the given length, then unregister.
 */
package com.cashfree.pg.framework.sms;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public interface SMSDetectorInterface {

    void detectSMS(Activity activity);

    String handleSMSResponse(int smsCodeLength, Bundle bundleResponse);

    void registerForSMSDetection(Context activity);

    void unregister(Context activity);
}
