package com.cashfree.pg.core.api.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse;

/**
 * Base of the SDK's own screens: holds the order config stored for the payment in progress.
 */
public abstract class CoreBaseActivity extends AppCompatActivity {

    protected ConfigResponse configResponse;

    /**
     * Told the text of an SMS that may carry the OTP of the payment on screen.
     */
    public interface OTPListener {
        void onOTPReceived(String smsBody);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configResponse = CFPersistence.getInstance().getConfigData();
    }
}
