/*
 * Closes at once with a FAILED response that carries the txMsg extra from the launching Intent,
 * and returns RESULT_OK even though the status is a failure.
 */
package com.cashfree.pg.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cashfree.pg.analytics.AnalyticsUtil;
import com.cashfree.pg.utils.ApiConstants;

public class CFResponseHandlerActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // With no extras at all, no result is set and the Activity does not finish itself.
        if (extras != null) {
            Intent responseIntent = new Intent();
            responseIntent.putExtra("type", "CashFreeResponse");
            responseIntent.putExtra("txStatus", ApiConstants.TxnState.FAILED.name());
            responseIntent.putExtra("txMsg", getIntent().getExtras().getString("txMsg"));
            setResult(Activity.RESULT_OK, responseIntent);
            finish();
            AnalyticsUtil.stopCapturing();
        }
    }
}
