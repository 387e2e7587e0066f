/*
 * Launches the UPI app intent carried in the "upi_intent" extra, then checks the transaction with
 * the server when control returns. The persisted payment-initiated flag guards against launching
 * twice. The intent starts only while the flag is false, it is set true after a successful launch,
 * and onVerify and onFailure both clear it. onActivityResult ignores the result code and data, and
 * always runs a recon lookup whose outcome picks the callback sent through CFCallbackUtil.
 */
package com.cashfree.pg.core.api.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.R;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFCallbackUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.dao.PaymentVerificationDAO;
import com.cashfree.pg.network.NetworkConnectivityUtil;

import java.util.concurrent.Executors;

import org.json.JSONObject;

public class CFCoreUPIPaymentActivity extends AppCompatActivity {

    private final CFPersistence cfPersistence = CFPersistence.getInstance();

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_cf_core_upi_payment);

        AnalyticsUtil.addEvent(UserEvents.UPI_INTENT_ACTIVITY_STARTED);

        // Without the extra, or with a payment already in progress, onCreate launches nothing and
        // the activity stays open.
        if (getIntent() != null && getIntent().getExtras() != null &&
                getIntent().hasExtra("upi_intent")) {
            if (cfPersistence != null && !cfPersistence.isPaymentInitiated()) {
                Intent upiIntent = getIntent().getParcelableExtra("upi_intent");
                AnalyticsUtil.addEvent(UserEvents.UPI_INTENT_LAUNCHING_UPI_APPLICATION);
                try {
                    // Request code 1 is not checked on return. The flag is set only after
                    // startActivityForResult returns, so a launch that throws, such as
                    // ActivityNotFoundException when no app handles the intent, leaves it false
                    // and reports a failure.
                    startActivityForResult(upiIntent, 1);
                    cfPersistence.setPaymentInitiated(true);
                } catch (Exception e) {
                    AnalyticsUtil.addEvent(UserEvents.UPI_INTENT_LAUNCHING_ACTIVITY_NOT_FOUND);
                    onFailure(CFUtil.getFailedResponse("No UPI app found to complete the payment"));
                }
            }
        }
    }

    private void onVerify() {
        AnalyticsUtil.addEvent(UserEvents.UPI_INTENT_PAYMENT_VERIFY_PAYMENT_SENT);
        CFCallbackUtil.sendOnVerify(CFPersistence.getInstance().getOrderId());
        cfPersistence.setPaymentInitiated(false);
        finish();
    }

    private void onFailure(JSONObject errorData) {
        CFErrorResponse errorResponse = CFUtil.getResponseFromError(errorData);
        AnalyticsUtil.addEvent(UserEvents.UPI_INTENT_PAYMENT_FAILURE, CFUtil.getMapFromCFErrorResponse(errorResponse));
        CFCallbackUtil.sendOnFailure(CFPersistence.getInstance().getOrderId(), errorResponse);
        cfPersistence.setPaymentInitiated(false);
        finish();
    }

    private void onVerifyTransaction() {
        String cfDropCheckoutOrderID = CFPersistence.getInstance().getOrderId();
        try {
            CFSession cfSession = new CFSession.CFSessionBuilder()
                    .setEnvironment(CFPersistence.getInstance().getEnvironment())
                    .setPaymentSessionID(CFPersistence.getInstance().getPaymentSessionID())
                    .setOrderId(cfDropCheckoutOrderID)
                    .build();
            // A new DAO with its own single-thread executor is created for each verification.
            PaymentVerificationDAO dao = new PaymentVerificationDAO(Executors.newSingleThreadExecutor(), () -> checkNetworkConnected());
            dao.getRecon(cfSession, new PaymentVerificationDAO.PollingListener() {
                @Override
                public void onPending() {
                    // A pending result is reported as verify, the same as completion, but without
                    // setting the persisted status to SUCCESS.
                    onVerify();
                }

                @Override
                public void onComplete() {
                    CFPersistence.getInstance().setStatus(TxnState.SUCCESS);
                    onVerify();
                }

                @Override
                public void onFail() {
                    onFailure(CFUtil.getFailedResponse("Payment failed"));
                }
            });
        } catch (Exception e) {
            // If the session cannot be built or the lookup cannot start, the order is reported for
            // verification instead of failure.
            CFLoggerService.getInstance().e("CFCoreModalActivity", e.getMessage());
            onVerify();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every return from the UPI app, whether paid, cancelled or backed out, leads to the same
        // server check.
        onVerifyTransaction();
    }

    private boolean checkNetworkConnected() {
        return NetworkConnectivityUtil.isNetworkConnected(getApplicationContext());
    }
}
