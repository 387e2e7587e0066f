/*
 * Hosts the bottom-sheet modals that finish a payment: a UPI collect verification sheet, or an OTP
 * sheet for card and mobile OTP payments, chosen by the "mode" intent extra. onCreate builds a
 * session from values held in CFPersistence, reads and checks the mode, then opens the matching
 * sheet. The sheets report back through the listener methods here. Most outcomes end in
 * onVerifyPayment, onFailure or transactionCancelled, which send a verify or failure callback
 * through CFCallbackUtil and finish the activity.
 */
package com.cashfree.pg.core.api.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.base.util.CFTextUtil;
import com.cashfree.pg.core.R;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.card.CFCard;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.paylater.CFPayLater;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.dialog.PVBottomSheetDialog;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFCallbackUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFIntentDataUtil;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.core.hidden.CFPaymentService;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.dao.PaymentVerificationDAO;
import com.cashfree.pg.core.hidden.utils.Constants;
import com.cashfree.pg.core.hidden.utils.OrderStatus;
import com.cashfree.pg.network.NetworkConnectivityUtil;

import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to both sheets, and through CoreBaseActivity.OTPListener it also receives SMS bodies for
 * OTP auto-read.
 */
public class CFCoreModalActivity extends CoreBaseActivity implements
        PVBottomSheetDialog.PaymentVerificationListener,
        CFOTPBottomSheet.OTPDialogCallback,
        CoreBaseActivity.OTPListener {

    private static final String TAG = "CFCoreModalActivity";

    private final CFLoggerService cfLoggerService = CFLoggerService.getInstance();

    private final CFPersistence cfPersistence = CFPersistence.getInstance();

    /**
     * Built in initSession from the persisted environment, session ID and order ID. It stays null
     * when the builder rejects them, and in that case the activity has already been sent to
     * onVerifyPayment.
     */
    private CFSession cfSession;

    /**
     * Set by getData. It is null when the intent has no extras, and UNKNOWN when the extra names
     * no constant.
     */
    private Constants.ModalMode mode;

    private PVBottomSheetDialog pvBottomSheetDialog;

    /**
     * Created in onCreate with its own single-thread executor and a network check bound to this
     * activity. It is used only for the order-status lookup after a failed verification.
     */
    private PaymentVerificationDAO paymentVerificationDAO;

    private CFOTPBottomSheet cfotpBottomSheet;

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The portrait lock is applied on every API level except Android 8.0 (API 26).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_cf_core_modal);

        paymentVerificationDAO = new PaymentVerificationDAO(
                Executors.newSingleThreadExecutor(),
                () -> NetworkConnectivityUtil.isNetworkConnected(CFCoreModalActivity.this));

        // Order matters here. The session must exist before initUI opens the verification sheet,
        // which is given cfSession, and mode must be read and checked before it is used.
        initSession();
        getData();
        validateData();
        initUI();
    }

    @Override
    public void onDestroy() {
        hidePVModal();
        hideOTPModal();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent that reaches the running activity can carry a recon request or an API error
        // for the open verification sheet.
        checkAndUpdateCollectReconFlow(intent);
    }

    private void checkAndUpdateCollectReconFlow(Intent intent) {
        try {
            //Check Collect Recon Flow check
            if (intent != null && intent.getExtras() != null) {
                // getBoolean yields false when the extra is absent, so only an explicit true with
                // a sheet present starts the recon. That path skips the error check below.
                boolean is_verify = intent.getExtras().getBoolean("verify_collect");

                if (is_verify && this.pvBottomSheetDialog != null) {
                    this.pvBottomSheetDialog.startVerifyRecon();
                    return;
                }
                String error_data = intent.getExtras().getString("api_error_data");
                // The error string is parsed as JSON and handled only while the sheet is showing.
                // The reference is cleared before onFailure, so later hidePVModal calls see no
                // sheet. A malformed string throws JSONException, which is only logged.
                if (error_data != null) {
                    if (pvBottomSheetDialog != null && pvBottomSheetDialog.isShowing()) {
                        pvBottomSheetDialog.dismiss();
                        pvBottomSheetDialog = null;
                        onFailure(new JSONObject(error_data));
                    }
                }
            }
        } catch (Exception e) {
            cfLoggerService.d(TAG, e.getMessage());
        }
    }

    private void getData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            try {
                // valueOf throws for a null or unrecognised name, such as a missing "mode" extra,
                // and both cases map to UNKNOWN.
                mode = Constants.ModalMode.valueOf(
                        getIntent().getExtras().getString("mode")
                );
            } catch (Exception e) {
                mode = Constants.ModalMode.UNKNOWN;
                cfLoggerService.d(TAG, e.getMessage());
            }
        }
    }

    private void validateData() {
        // Neither a null nor an UNKNOWN mode can open a sheet, so either one closes the activity.
        if (mode == null ||
                mode == Constants.ModalMode.UNKNOWN) {
            finish();
        }
    }

    /**
     * Masks all but the last four digits; for example, "1234567812345678" gives "Card Number: XXXX
     * XXXX XXXX 5678". The input needs at least four characters or substring throws.
     */
    private String getCardNumber(String cardNumber) {
        return "Card Number: XXXX XXXX XXXX " + cardNumber.substring(cardNumber.length() - 4);
    }

    private void initUI() {
        if (mode != null) {
            openMode(mode);
        }
    }

    private void initSession() {
        String cfDropCheckoutOrderID = CFPersistence.getInstance().getOrderId();
        // onFailure sends no callback here, because it reads the same missing order ID. It only
        // resets the flag and finishes, and no session is built.
        if (cfDropCheckoutOrderID == null || CFTextUtil.isEmpty(cfDropCheckoutOrderID)) {
            onFailure(CFUtil.getFailedResponse("Order Id is not Present."));
            finish();
            return;
        }
        try {
            cfSession = new CFSession.CFSessionBuilder()
                    .setEnvironment(CFPersistence.getInstance().getEnvironment())
                    .setPaymentSessionID(CFPersistence.getInstance().getPaymentSessionID())
                    .setOrderId(cfDropCheckoutOrderID)
                    .build();
        } catch (CFInvalidArgumentException e) {
            CFLoggerService.getInstance().e(TAG, "cfSession Builder error: " + e.getMessage());
            // A session that cannot be built is reported to the app as a verify callback for the
            // order.
            onVerifyPayment(cfDropCheckoutOrderID);
        }
    }

    @Override
    public void onPVCancelled() {
        // Both cancel paths clear the payment-initiated flag before reporting a cancellation.
        cfPersistence.setPaymentInitiated(false);
        transactionCancelled();
    }

    @Override
    public void onOTPCancelled() {
        cfPersistence.setPaymentInitiated(false);
        transactionCancelled();
    }

    private void transactionCancelled() {
        // finish only schedules the close, so the failure callback below still runs. The callback
        // is skipped when no order ID is persisted.
        finish();
        String orderID = CFPersistence.getInstance().getOrderId();
        if (orderID != null) {
            CFCallbackUtil.sendOnFailure(orderID, CFUtil.getResponseFromError(CFUtil.getCancelledResponse()));
        }
    }

    /**
     * MOBILE_OTP and CARD_OTP share the OTP sheet. Any other mode, including UNKNOWN, opens
     * nothing.
     */
    private void openMode(Constants.ModalMode mode) {
        switch (mode) {
            case MOBILE_OTP:
            case CARD_OTP:
                openOTPModal(mode);
                break;
            case PAYMENT_VERIFICATION:
                openPVModal();
                break;
            default:
                break;
        }
    }

    private void openPVModal() {
        // Any sheet still showing is dismissed first, so only one verification sheet is visible.
        // The new sheet is fixed to UPI_COLLECT and reports to this activity.
        hidePVModal();
        pvBottomSheetDialog = new PVBottomSheetDialog(this, new PaymentInitiationData(PaymentMode.UPI_COLLECT), cfSession, CFPersistence.getInstance().getTheme(), this);
        pvBottomSheetDialog.show();
    }

    private void hidePVModal() {
        if (pvBottomSheetDialog != null && pvBottomSheetDialog.isShowing()) {
            pvBottomSheetDialog.dismiss();
        }
    }

    private void openOTPModal(Constants.ModalMode mode) {
        JSONObject otpData = new JSONObject();
        try {
            // getLong returns 0 when the extra is missing, and 0 is treated below as having no
            // payment ID.
            long cfPaymentId = getIntent().getExtras().getLong(
                    "cfPaymentID");
            otpData.put("cfPaymentID", cfPaymentId);
            otpData.put("mode", mode);
            otpData.put("paymentAmount", getIntent().getExtras().getString("paymentAmount"));

            if (mode == Constants.ModalMode.CARD_OTP) {
                CFCard cfCard = CFIntentDataUtil.getCFCardFromBundle(getIntent().getExtras());
                // Card mode needs both the card from the bundle and a payment ID. Without either,
                // the activity closes without any callback.
                if (cfCard == null || cfPaymentId == 0) {
                    finish();
                    return;
                }
                otpData.put("cardNumber", getCardNumber(cfCard.getCardNumber()));
            } else {
                CFPayLater cfPayLater = CFIntentDataUtil.getCFPayLaterFromBundle(getIntent().getExtras());
                // Every non-card mode that reaches this branch is MOBILE_OTP, which reads a
                // pay-later object for its phone number.
                if (cfPayLater == null || cfPaymentId == 0) {
                    finish();
                    return;
                }
                otpData.put("phoneNumber", cfPayLater.getPhone());
            }

            NativeOTPData nativeOTPData = new NativeOTPData(otpData);
            // Any previous OTP sheet is dismissed before the new one replaces the field.
            hideOTPModal();

            cfotpBottomSheet = new CFOTPBottomSheet(this, nativeOTPData, this);
            cfotpBottomSheet.show();
        } catch (Exception e) {
            // Exceptions here, such as from null extras, are only logged, and the activity stays
            // open with no sheet.
            CFLoggerService.getInstance().d(TAG, "Error in openOTPModal::" + e.getMessage());
        }
    }

    private void hideOTPModal() {
        if (cfotpBottomSheet != null && cfotpBottomSheet.isShowing()) {
            cfotpBottomSheet.dismiss();
        }
    }

    @Override
    public void onOTPReceived(String smsBody) {
        // configResponse is inherited from CoreBaseActivity. The SMS body is passed on only when
        // auto-read is enabled there and the OTP sheet is on screen; otherwise it is dropped.
        if (configResponse != null &&
                configResponse.getFeatureConfig().getCFFeaturesConfig().getAutoOTPReadConfig().isOTPAutoReadEnabled()) {
            if (cfotpBottomSheet != null && cfotpBottomSheet.isShowing()) {
                cfotpBottomSheet.setOTP(smsBody);
            }
        }
    }

    private void onVerifyPayment(String orderID) {
        // Reports the order for verification, clears the payment-initiated flag and closes. It is
        // used for success and also for cases this activity cannot settle, such as a session build
        // or status lookup failure.
        CFCallbackUtil.sendOnVerify(orderID);
        cfPersistence.setPaymentInitiated(false);
        finish();
    }

    private void onFailure(JSONObject errorData) {
        // The callback is skipped when no order ID is persisted, but the flag reset and finish
        // still happen.
        CFErrorResponse cfErrorResponse = CFUtil.getResponseFromError(errorData);
        String orderID = CFPersistence.getInstance().getOrderId();
        if (orderID != null) {
            CFCallbackUtil.sendOnFailure(orderID, cfErrorResponse);
        }
        cfPersistence.setPaymentInitiated(false);
        finish();
    }

    private boolean validOrderStatus(OrderStatus orderStatus, String orderId) {
        // Returns false only after it has already closed the activity: PAID becomes a verify
        // callback and EXPIRED a failure. Any other status returns true for the caller to handle.
        if (orderStatus == OrderStatus.PAID) {
            onVerifyPayment(orderId);
            return false;
        }
        if (orderStatus == OrderStatus.EXPIRED) {
            onFailure(CFUtil.getExpiredResponse());
            return false;
        }
        return true;
    }

    @Override
    public void onPVVerified(String orderID) {
        AnalyticsUtil.addEvent(UserEvents.UPI_COLLECT_PAYMENT_VERIFY_PAYMENT_SENT);
        onVerifyPayment(orderID);
    }

    @Override
    public void onPVFailed() {
        // A failed verification is followed by a fresh order-status lookup before anything is
        // reported.
        getOrderStatus(cfSession);
    }

    public void getOrderStatus(CFSession cfSession) {
        paymentVerificationDAO.getOrderStatus(cfSession, new PaymentVerificationDAO.OrderStatusResponseListener() {
            @Override
            public void onOrderStatus(OrderStatus orderStatus) {
                if (validOrderStatus(orderStatus, cfSession.getOrderId())) {
                    // For a status that is neither PAID nor EXPIRED, a payment not started from
                    // the UI gets a failure callback. A payment started from the UI just closes
                    // without a callback.
                    if (!CFPaymentService.getInstance().isFromUI()) {
                        onFailure(CFUtil.getFailedResponse("payment has failed"));
                    } else {
                        cfPersistence.setPaymentInitiated(false);
                        finish();
                    }
                }
            }

            @Override
            public void onOrderStatusFailure() {
                // If the status cannot be fetched, the order is reported for verification rather
                // than as failed, and the report is posted to the UI thread.
                ThreadUtil.runOnUIThread(() -> onVerifyPayment(CFPersistence.getInstance().getOrderId()));
            }
        });
    }

    @Override
    public void onOTPVerified() {
        AnalyticsUtil.addEvent(UserEvents.HEADLESS_PAYMENT_VERIFY_SENT);
        // When the order ID is missing, there is no verify callback and no finish.
        String orderID = CFPersistence.getInstance().getOrderId();
        if (orderID != null) {
            onVerifyPayment(orderID);
        }
    }

    @Override
    public void onOTPFailed(JSONObject errorData) {
        try {
            // The error's code is replaced with a fixed headless-failure code before conversion,
            // so analytics and the callback both carry it. A JSON error here is only logged, and
            // the original code stays.
            errorData.put("code", "payment_failed_headless");
        } catch (JSONException e) {
            cfLoggerService.e(TAG, e.getMessage());
        }
        CFErrorResponse cfErrorResponse = CFUtil.getResponseFromError(errorData);
        AnalyticsUtil.addEvent(UserEvents.HEADLESS_PAYMENT_FAILURE, CFUtil.getMapFromCFErrorResponse(cfErrorResponse));
        // Routed through onFailure via toJSON, so the shared failure exit still sends the
        // callback, clears the flag and finishes.
        onFailure(cfErrorResponse.toJSON());
    }

    @Override
    public void onResume() {
        // A modal that is no longer showing means the flow is over
        if (pvBottomSheetDialog != null && !pvBottomSheetDialog.isShowing()) {
            finish();
        }
        if (cfotpBottomSheet != null && !cfotpBottomSheet.isShowing()) {
            finish();
        }
        super.onResume();
    }
}
