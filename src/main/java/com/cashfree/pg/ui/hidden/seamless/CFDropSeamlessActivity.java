/*
 * Runs a UPI-only seamless checkout screen. onCreate registers the activity as the core service's
 * checkout and QR callback, shows a loader and asks CFDropSeamlessViewModel to fetch the order
 * config. If UPI is enabled, the installed UPI apps are looked up once and a bottom sheet lets the
 * user pick one. The view model turns that choice into a CFPayment and hands it to
 * onPaymentInitiate, which passes it to the core service. After the user returns from the UPI app,
 * onResume asks for the order status. Results go out on CFNativeCallbackEventBus, with
 * isResponseSent allowing at most one, and the activity finishes.
 */
package com.cashfree.pg.ui.hidden.seamless;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.cashfree.pg.core.api.CFCorePaymentGatewayService;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.exception.CFException;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.api.utils.CFUPIUtil;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse;
import com.cashfree.pg.core.hidden.network.response.models.config.MerchantInfo;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.utils.CFPaymentModes;
import com.cashfree.pg.network.NetworkConnectivityUtil;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.hidden.activity.base.BaseActivity;
import com.cashfree.pg.ui.hidden.channel.CFNativeCallbackEventBus;
import com.cashfree.pg.ui.hidden.channel.CFNativeCallbackEvents;
import com.cashfree.pg.ui.hidden.seamless.callbacks.CFSeamlessCallbacks;
import com.cashfree.pg.ui.hidden.seamless.dialog.UPISeamlessBottomSheetDialog;
import com.cashfree.pg.ui.hidden.viewModel.BaseViewModel;
import com.cashfree.pg.ui.hidden.viewModel.CFDropSeamlessViewModel;

import java.util.ArrayList;
import java.util.List;

public class CFDropSeamlessActivity extends BaseActivity implements
        UPISeamlessBottomSheetDialog.UPIPayListener,
        CFDropSeamlessViewModel.DataFetch,
        CFDropSeamlessViewModel.DropSeamlessCallbacks {

    private CoordinatorLayout loader;

    private CFDropSeamlessViewModel cfDropSeamlessViewModel;

    private UPISeamlessBottomSheetDialog upiDialog;

    private CFTheme cfTheme;

    /**
     * Null until the installed-app lookup completes; startPayment treats null as the signal to
     * query the installed apps.
     */
    private ArrayList<CFUPIApp> upiAppList;

    private OrderDetails orderDetails;

    /**
     * Priority and blacklisted UPI app lists from the config, passed unchanged to the bottom
     * sheet.
     */
    private List<String> orderedUPIAppList;

    private List<String> blacklistedUPIAppList;

    /**
     * Set by the first call to sendError or sendVerify; later calls still finish the activity but
     * publish nothing.
     */
    private boolean isResponseSent = false;

    /**
     * Lets onResume skip the status check on the first resume, which comes right after onCreate.
     */
    private boolean isFresh = true;

    private MerchantInfo merchantInfo;

    /**
     * Registered in onCreate for both the checkout and QR callbacks of the core service; failures
     * are moved onto the UI thread before the loader is touched.
     */
    private final CFSeamlessCallbacks cfNativeCoreCallbacks = new CFSeamlessCallbacks() {

        @Override
        public void onPaymentFailure(CFErrorResponse cfErrorResponse, String orderId) {
            ThreadUtil.runOnUIThread(() -> {
                hideLoader();
                handleError(cfErrorResponse);
            });
        }

        @Override
        public void onPaymentVerify(String orderId) {
            // Only hands the order id to the event bus as onVerify; the payment outcome is not
            // decided here.
            sendVerify(orderId);
        }

        @Override
        public void onQRFetched(String qr) {

        }
    };

    private void getUPIApps(CFUPIUtil.UPIAppsCallback upiAppsCallback) {
        CFUPIUtil.getInstalledUPIApps(this, upiAppsCallback);
    }

    private void handleError(CFErrorResponse errorResponse) {
        sendError(errorResponse);
    }

    private void hideUPIDialog() {
        if (upiDialog != null && upiDialog.isShowing()) {
            upiDialog.dismiss();
        }
    }

    private boolean isNetworkConnected() {
        return NetworkConnectivityUtil.isNetworkConnected(getApplicationContext());
    }

    /**
     * finish runs on every call, before anything else; the flag then limits publishing to a single
     * event. If the view model has no order id, the flag is still set and no event is published.
     */
    private void sendError(CFErrorResponse errorResponse) {
        finish();
        if (!isResponseSent) {
            isResponseSent = true;
            String orderId = cfDropSeamlessViewModel.getOrderId();
            if (orderId != null) {
                ThreadUtil.runOnUIThread(() -> {
                    CFNativeCallbackEventBus.getInstance().publishEvent(new CFNativeCallbackEventBus.CFPaymentCallbackEvent(CFNativeCallbackEvents.onFailure, orderId, errorResponse));
                });
            }
        }
    }

    private void sendVerify(String orderId) {
        finish();
        if (!isResponseSent) {
            isResponseSent = true;
            if (orderId != null) {
                ThreadUtil.runOnUIThread(() -> {
                    CFNativeCallbackEventBus.getInstance().publishEvent(new CFNativeCallbackEventBus.CFPaymentCallbackEvent(CFNativeCallbackEvents.onVerify, orderId, null));
                });
            }

        }
    }

    private void setTheme() {
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse,
        // which would abort onCreate here.
        int colorPrimary = Color.parseColor(cfTheme.getNavigationBarBackgroundColor());
        ProgressBar progressBar = findViewById(R.id.progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(colorPrimary, PorterDuff.Mode.MULTIPLY);
    }

    private void showUPIDialog() {
        // The app-lookup callback can arrive after the activity is destroyed, and in that case no
        // dialog is shown.
        if (!isDestroyed()) {
            hideLoader();
            // Dismisses any sheet already open first, so only one is attached at a time.
            hideUPIDialog();
            upiDialog = new UPISeamlessBottomSheetDialog(this, upiAppList, orderedUPIAppList, blacklistedUPIAppList, orderDetails, merchantInfo, cfTheme, this);
            // Cancelling the sheet reports a cancelled error and closes the screen.
            upiDialog.setOnCancelListener(dialogInterface -> {
                sendError(CFUtil.getResponseFromError(CFUtil.getCancelledResponse()));
            });
            upiDialog.show();
        }
    }

    private void startPayment() {
        // The first call queries installed UPI apps asynchronously and caches the list. The
        // callback thread is not assumed to be the UI thread, so the dialog is posted through
        // runOnUIThread.
        if (upiAppList == null) {
            getUPIApps(upiApps -> {
                upiAppList = upiApps;
                ThreadUtil.runOnUIThread(() -> {
                    showUPIDialog();
                });
            });

        } else {
            showUPIDialog();
        }
    }

    @Override
    public BaseViewModel getViewModel() {
        return cfDropSeamlessViewModel;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cf_ui_modal);

        CFCorePaymentGatewayService.getInstance().setCheckoutCallback(cfNativeCoreCallbacks);
        CFCorePaymentGatewayService.getInstance().setQRCallback(cfNativeCoreCallbacks);
        loader = findViewById(R.id.cf_loader);
        cfDropSeamlessViewModel = new CFDropSeamlessViewModel(this::isNetworkConnected, this, this);

        // Portrait orientation is requested on every SDK level except API 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The theme must be read before setTheme, which dereferences cfTheme.
        cfTheme = cfDropSeamlessViewModel.getTheme();
        setTheme();

        showLoader();
        cfDropSeamlessViewModel.fetchData();
    }

    @Override
    public void onDataFetchFailed(CFErrorResponse errorResponse) {
        sendError(errorResponse);
    }

    @Override
    public void onDataFetched(ConfigResponse configResponse, List<CFPaymentModes> enabledPaymentModes, CFDropCheckoutPayment cfDropCheckoutPayment) {
        this.orderDetails = configResponse.getOrderDetails();
        this.merchantInfo = configResponse.getMerchantInfo();
        // getFeatureConfig and getPaymentModeConfig are dereferenced without null checks, so the
        // config response must include both.
        this.orderedUPIAppList = configResponse.getFeatureConfig().getPaymentModeConfig().getUpiPriorityApps();
        this.blacklistedUPIAppList = configResponse.getFeatureConfig().getPaymentModeConfig().getUpiBlacklistedApps();

        // Only UPI matters here; if the enabled modes lack UPI, the screen ends with a failure
        // response instead of showing the sheet.
        if (enabledPaymentModes.contains(CFPaymentModes.UPI)) {
            startPayment();
        } else {
            sendError(CFUtil.getResponseFromError(CFUtil.getFailedResponse("UPI is not enabled for this order.")));
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPayInitiate(PaymentInitiationData data) {
        // Receives the user's app choice from the sheet; the view model builds the CFPayment and
        // calls back onPaymentInitiate.
        cfDropSeamlessViewModel.buildUPIPayment(data);
    }

    @Override
    public void onPaymentInitiate(CFPayment cfPayment) {
        ThreadUtil.runOnUIThread(() -> {
            // The loader stays visible while the core service hands off to the UPI app. A
            // CFException hides the loader and ends the screen through handleError, using the
            // exception message.
            try {
                showLoader();
                CFCorePaymentGatewayService.getInstance().doPayment(this, cfPayment);
            } catch (CFException e) {
                e.printStackTrace();
                hideLoader();
                handleError(CFUtil.getResponseFromError(CFUtil.getFailedResponse(e.getMessage())));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onCreate. Every later resume, such as returning from the UPI
        // app, triggers an order status query.
        if (isFresh) {
            isFresh = false;
        } else {
            cfDropSeamlessViewModel.getOrderStatus();
        }
    }

    public void hideLoader() {
        // Both loader helpers post to the UI thread, so they can be called from callback threads.
        CFDropSeamlessActivity.this.runOnUiThread(() -> loader.setVisibility(View.GONE));
    }

    public void showLoader() {
        CFDropSeamlessActivity.this.runOnUiThread(() -> loader.setVisibility(View.VISIBLE));
    }
}
