/*
 * Reads a one-time code from an incoming SMS through the Play services SMS user-consent flow.
 * registerForSMSDetection must come first so smsVerificationReceiver is listening when detectSMS
 * starts the wait. A retrieved-SMS broadcast then opens the consent screen, and the caller hands
 * that screen's result bundle to handleSMSResponse to pull out the code. unregister removes the
 * receiver afterwards.
 */
package com.cashfree.pg.framework.sms;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cashfree.pg.utils.CLog;
import com.google.android.gms.auth.api.phone.b_2;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSDetector implements SMSDetectorInterface {

    private static final String TAG = "SMS Detector";

    /**
     * The same instance is used by both register and unregister, so it must stay the one
     * registered.
     */
    public final BroadcastReceiver smsVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String SMS_RETRIEVED = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
            if (SMS_RETRIEVED.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status smsRetrieverStatus = (Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");

                final String SMSRetrievalExtra = "com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT";

                // Status codes other than the two cases below are ignored.
                switch (smsRetrieverStatus.getStatusCode()) {
                    case 0:
                        // Get consent intent
                        Intent consentIntent = extras.getParcelable(SMSRetrievalExtra);
                        // The context is cast to AppCompatActivity, so the receiver must be
                        // registered on such an activity. The user's choice comes back to that
                        // activity's onActivityResult with request code 1021.
                        try {
                            // Start activity to ask user for consent
                            ((AppCompatActivity) context).startActivityForResult(consentIntent, 1021);
                        } catch (ActivityNotFoundException ignored) {

                        }
                        break;
                    case 15:
                        // The log text treats this status as a timeout; nothing else is done.
                        CLog.d(TAG, "Unable to read SMS because of timeout");
                        break;
                }
            }
        }
    };

    @Override
    public void detectSMS(Activity activity) {
        CLog.d(TAG, "Waiting for user to Approve SMS share");
        Api.ApiOptions.NoOptions options = Api.ApiOptions.NO_OPTIONS;
        GoogleApi.Settings settings = GoogleApi.Settings.DEFAULT_SETTINGS;
        Api<Api.ApiOptions.NoOptions> smsRetrieverApi = b_2.a;
        new com.google.android.gms.internal.auth_api_phone.b_2(activity, smsRetrieverApi, options, settings).b();
    }

    @Override
    public String handleSMSResponse(int smsCodeLength, Bundle bundleResponse) {
        CLog.d(TAG, "Handling SMS response");
        String message = bundleResponse.getString("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
        String otp = "";
        // Matches exactly smsCodeLength digits bounded by non-word characters. With 6, "Code
        // 123456." gives "123456", while "1234567" is skipped. The first match wins; if nothing
        // matches, the empty string is returned.
        Pattern p = Pattern.compile( "\\b\\d{" + smsCodeLength+ "}\\b");
        Matcher m = p.matcher(message);
        if (m.find()) {
            otp = message.substring(m.start(), m.end());
        }
        return otp;
    }

    @Override
    public void registerForSMSDetection(Context activity) {
        CLog.d(TAG, "Registering for SMS Detection");
        IntentFilter intentFilter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // The SEND permission limits broadcasts to senders holding it. With a null scheduler,
        // onReceive runs on the main thread.
        activity.registerReceiver(smsVerificationReceiver,
                intentFilter,
                "com.google.android.gms.auth.api.phone.permission.SEND",
                null);
    }

    @Override
    public void unregister(Context activity) {
        // Exceptions, such as unregistering a receiver that is not registered, are swallowed, so
        // repeated calls are harmless.
        try {
            activity.unregisterReceiver(smsVerificationReceiver);
        } catch (Exception ignored) {

        }
    }
}
