/*
 * Reacts to Google Play services' SMS-retrieved broadcast by opening the user-consent screen that
 * the broadcast carries. It opens that screen from whichever activity was last registered with
 * setActivity, using the stored request code, so the result returns to that activity's
 * onActivityResult. Calls to setActivity and removeActivity must bracket the period in which
 * consent screens may open; outside it, broadcasts are dropped. Failure to find an activity for
 * the consent screen is logged as an analytics event instead of being thrown.
 */
package com.cashfree.pg.core.api.ui.receiver;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class CFSMSBroadcastReceiver extends BroadcastReceiver {

  /**
   * Set with requestCode by setActivity and cleared with it by removeActivity; both must be
   * non-null for a launch.
   */
  private Activity activity;

  private Integer requestCode;

  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle extras = intent.getExtras();
    // Broadcasts with no extras or with any other action are ignored.
    if (extras == null || !"com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
      return;
    }

    Status status = (Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
    // A missing status or any non-success code, such as a timeout, ends handling with no launch.
    if (status == null || status.getStatusCode() != CommonStatusCodes.SUCCESS) {
      return;
    }

    Intent consentIntent = extras.getParcelable("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT");
    try {
      if (activity == null || requestCode == null) {
        return;
      }
      activity.startActivityForResult(consentIntent, requestCode);
    } catch (ActivityNotFoundException e) {
      // Only ActivityNotFoundException is caught; its message is sent under the key
      // "exception_message".
      Map<String, String> props = new HashMap<>();
      props.put("exception_message", e.getMessage());
      AnalyticsUtil.addEvent(UserEvents.AUTO_OTP_BROADCAST_EXCEPTION_FAILURE, props);
    }
  }

  public void setActivity(Activity activity, int requestCode) {
    this.activity = activity;
    this.requestCode = requestCode;
  }

  public void removeActivity() {
    activity = null;
    requestCode = null;
  }
}
