/*
 * Runs checkout for one order on a single screen. onCreate registers the core callbacks and starts
 * the view model. onFetchPaymentData then leads to loadViews, after the installed UPI apps are
 * looked up when UPI is enabled; loadViews adds a PaymentView for each enabled mode, the saved
 * cards and the quick-checkout sheet. Pay clicks go to the view model's create methods, and a
 * payment reaching onInitiatePayment is stored and handed to the core service. Results come from
 * cfNativeCoreCallbacks, the order-status check on resume or the QR dialog, and sendVerify or
 * sendError finishes the screen and publishes at most one event.
 */
package com.cashfree.pg.ui.hidden.checkout;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.api.CFCorePaymentGatewayService;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.card.vault.DeleteSavedCardResponse;
import com.cashfree.pg.core.api.card.vault.SavedCardsResponse;
import com.cashfree.pg.core.api.exception.CFException;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.ui.dialog.PVBottomSheetDialog;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.api.utils.CFUPIUtil;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse;
import com.cashfree.pg.core.hidden.network.response.models.config.EmiOption;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentModes;
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentOption;
import com.cashfree.pg.core.hidden.utils.CFPaymentModes;
import com.cashfree.pg.network.NetworkConnectivityUtil;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.activity.INativePaymentCheckoutEvents;
import com.cashfree.pg.ui.hidden.activity.base.BaseActivity;
import com.cashfree.pg.ui.hidden.channel.CFNativeCallbackEventBus;
import com.cashfree.pg.ui.hidden.channel.CFNativeCallbackEvents;
import com.cashfree.pg.ui.hidden.checkout.callbacks.CFNativeCoreCallbacks;
import com.cashfree.pg.ui.hidden.checkout.dialog.EmiInfoBottomSheetDialog;
import com.cashfree.pg.ui.hidden.checkout.dialog.ExitDialog;
import com.cashfree.pg.ui.hidden.checkout.dialog.NBAppsBottomSheetDialog;
import com.cashfree.pg.ui.hidden.checkout.dialog.QRDialog;
import com.cashfree.pg.ui.hidden.checkout.dialog.QuickCheckoutBottomSheetDialog;
import com.cashfree.pg.ui.hidden.checkout.dialog.SavedCardDeleteBottomSheetDialog;
import com.cashfree.pg.ui.hidden.checkout.dialog.UPIAppsBottomSheetDialog;
import com.cashfree.pg.ui.hidden.checkout.subview.ToolbarView;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.CardView;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.EMIView;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.NetBankingView;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.PayLaterView;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.PaymentView;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.UPIView;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.WalletView;
import com.cashfree.pg.ui.hidden.checkout.subview.savedcards.SavedCardView;
import com.cashfree.pg.ui.hidden.dao.NativeCheckoutDAO;
import com.cashfree.pg.ui.hidden.viewModel.BaseViewModel;
import com.cashfree.pg.ui.hidden.viewModel.NativeCheckoutViewModel;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The drop checkout screen: fetches the order's config, shows a section for each enabled payment
 * mode (and the saved cards and quick-checkout sheet), pays the chosen one through the core
 * payment service and publishes one outcome on the native callback event bus.
 */
public class CashfreeNativeCheckoutActivity extends BaseActivity implements
        INativePaymentCheckoutEvents,
        CardView.CardViewEvents,
        EMIView.EMIViewEvents,
        NetBankingView.NBViewEvents,
        PayLaterView.PayLaterViewEvents,
        UPIView.UPIViewEvents,
        WalletView.WalletViewEvents,
        SavedCardView.SavedCardViewEvents,
        QuickCheckoutBottomSheetDialog.QuickCheckoutListener,
        UPIAppsBottomSheetDialog.UPIPayListener {

    private static final String TAG = "CashfreeNativeCheckoutActivity";

    private NativeCheckoutViewModel nativeCheckoutViewModel;

    private ToolbarView toolbarView;

    /**
     * Full-screen loading layer; only showLoader and hideLoader change its visibility, and both
     * post to the UI thread.
     */
    private CoordinatorLayout loader;

    /**
     * The parent that the payment sections and the saved-cards view are built into.
     */
    private ViewGroup paymentModesLayout;

    private CFTheme cfTheme;

    /**
     * One section per payment mode, keyed by the core PaymentMode; an EnumMap iterates in the
     * enum's declaration order, not in the order the sections were added.
     */
    private final Map<PaymentMode, PaymentView> paymentViews = new EnumMap<>(PaymentMode.class);

    /**
     * Stays null until a non-empty saved-card list arrives.
     */
    private SavedCardView savedCardView;

    /**
     * Non-null while the EMI sheet is showing, so a second tap on an EMI option does not open
     * another sheet; onEmiDialogDismiss clears it.
     */
    private EmiInfoBottomSheetDialog emiInfoBottomSheetDialog;

    /**
     * The payment last handed to the core service and what the user chose for it; a verified one
     * is offered for quick checkout next time.
     */
    private CFPayment initiatedPayment;

    /**
     * Paired with initiatedPayment and sent for quick checkout when the payment verifies.
     */
    private PaymentInitiationData paymentInitiationData;

    /**
     * Ensures that at most one failure or verify event is published for this activity instance.
     */
    private boolean isResponseSent = false;

    /**
     * Stays true only until the first onResume, so the order status is polled only on later
     * resumes.
     */
    private boolean isFresh = true;

    /**
     * Connects core payment results to this screen; it is registered with the core service in
     * onCreate.
     */
    private final CFNativeCoreCallbacks cfNativeCoreCallbacks = new CFNativeCoreCallbacks() {

        @Override
        public void onVerifyPayment(String orderId) {
            // Quick-checkout data is sent only when a payment was started from this screen; the
            // verify event goes out either way.
            if (initiatedPayment != null) {
                nativeCheckoutViewModel.sendPaymentDataForQuickCheckout(paymentInitiationData, initiatedPayment.getCfSession().getCFEnvironment());
            }
            sendVerify(orderId);
        }

        @Override
        public void onPaymentFailure(CFErrorResponse cfErrorResponse, String orderId) {
            // Core callbacks can arrive off the main thread, so view changes are posted to the UI
            // thread.
            ThreadUtil.runOnUIThread(() -> {
                hideLoader();
                sendError(cfErrorResponse);
            });
        }

        @Override
        public void onQRFetched(String qr) {
            ThreadUtil.runOnUIThread(() -> showQRDialog(qr));
        }
    };

    /**
     * Reads the device's connectivity through the application context each time it is called.
     */
    private boolean isNetworkConnected() {
        return NetworkConnectivityUtil.isNetworkConnected(getApplicationContext());
    }

    /**
     * finish runs on every call, even when a response was already sent.
     */
    private void sendError(CFErrorResponse errorResponse) {
        finish();
        // isResponseSent is shared with sendVerify, so whichever of the two runs first decides the
        // single event.
        if (!isResponseSent) {
            isResponseSent = true;
            // The order id is read from the view model at send time, and publishing is posted to
            // the UI thread.
            String orderId = nativeCheckoutViewModel.getOrderId();
            ThreadUtil.runOnUIThread(() -> CFNativeCallbackEventBus.getInstance().publishEvent(
                    new CFNativeCallbackEventBus.CFPaymentCallbackEvent(CFNativeCallbackEvents.onFailure, orderId, errorResponse)));
        }
    }

    /**
     * A null order id finishes the activity but publishes nothing.
     */
    private void sendVerify(String orderId) {
        finish();
        if (!isResponseSent) {
            // The flag is set before the null check, so a null id still blocks any later failure
            // event.
            isResponseSent = true;
            if (orderId != null) {
                ThreadUtil.runOnUIThread(() -> CFNativeCallbackEventBus.getInstance().publishEvent(
                        new CFNativeCallbackEventBus.CFPaymentCallbackEvent(CFNativeCallbackEvents.onVerify, orderId, null)));
            }
        }
    }

    private void showQRDialog(String qr) {
        // A QR that arrives after the screen was destroyed is dropped.
        if (isDestroyed()) {
            return;
        }
        hideLoader();
        new QRDialog(this, qr, cfTheme, new PVBottomSheetDialog.PaymentVerificationListener() {
            @Override
            public void onPVVerified(String orderId) {
                sendVerify(orderId);
            }

            @Override
            public void onPVFailed() {
                // A failed verification in the QR dialog is reported as a generic failed payment.
                sendError(CFUtil.getResponseFromError(CFUtil.getFailedResponse("Payment failed.")));
            }

            @Override
            public void onPVCancelled() {
                // Cancelling only hides the loader and keeps the user on the checkout.
                hideLoader();
            }
        }).show();
    }

    /**
     * Builds a section for each enabled mode, in the order the config lists them, then offers the
     * saved cards and the quick-checkout sheet.
     */
    private void loadViews(ConfigResponse configResponse, ArrayList<CFUPIApp> upiApps, List<CFPaymentModes> paymentModesList) {
        // The UPI-app lookup calls back later, so the screen may already be gone by then.
        if (isDestroyed()) {
            return;
        }
        OrderDetails orderDetails = configResponse.getOrderDetails();
        PaymentModes paymentModes = configResponse.getPaymentModes();
        // hideLoader is passed to setMerchantInfo as its callback; loadViews itself never hides
        // the loader.
        toolbarView.setMerchantInfo(configResponse.getMerchantInfo(), orderDetails, this::hideLoader);
        for (CFPaymentModes mode : paymentModesList) {
            // The config's mode names map to core PaymentMode keys: UPI to UPI_INTENT, NB to
            // NET_BANKING and EMI to EMI_CARD; if a mode is listed twice, the map keeps only the
            // later view.
            switch (mode) {
                case UPI:
                    paymentViews.put(PaymentMode.UPI_INTENT, new UPIView(paymentModesLayout, orderDetails,
                            paymentModes.isUPICollectEnable(), paymentModes.isUPIQRModeEnable(), cfTheme, upiApps, this));
                    break;
                case CARD:
                    paymentViews.put(PaymentMode.CARD, new CardView(paymentModesLayout, orderDetails, cfTheme,
                            configResponse.getFeatureConfig(), this));
                    break;
                case NB:
                    paymentViews.put(PaymentMode.NET_BANKING, new NetBankingView(paymentModesLayout,
                            paymentModes.getNetBanking(), orderDetails, cfTheme, this));
                    break;
                case WALLET:
                    paymentViews.put(PaymentMode.WALLET, new WalletView(paymentModesLayout, paymentModes.getWallet(),
                            orderDetails, configResponse.getCustomerDetails(), cfTheme, this));
                    break;
                case PAY_LATER:
                    paymentViews.put(PaymentMode.PAY_LATER, new PayLaterView(paymentModesLayout, paymentModes.getPayLater(),
                            orderDetails, configResponse.getCustomerDetails(), cfTheme, this));
                    break;
                case EMI:
                    paymentViews.put(PaymentMode.EMI_CARD, new EMIView(paymentModesLayout, orderDetails,
                            paymentModes.getEMI(), cfTheme, this));
                    break;
                // Modes without a section here are skipped.
                default:
                    break;
            }
        }
        // Saved-card results are posted to the UI thread; a failed fetch is ignored, so no
        // saved-cards section appears.
        nativeCheckoutViewModel.addSavedCardListener(new NativeCheckoutDAO.FetchSavedCardsResponseListener() {
            @Override
            public void onSavedCardsFetchSuccess(SavedCardsResponse savedCardsResponse) {
                ThreadUtil.runOnUIThread(() -> showSavedCards(savedCardsResponse));
            }

            @Override
            public void onSavedCardsFetchFailure(CFErrorResponse cfErrorResponse) {
            }
        });
        // Only the quick-checkout data and order details from the answer are shown, on the UI
        // thread.
        nativeCheckoutViewModel.getQuickCheckoutData(paymentModesList, paymentModes, orderDetails, upiApps,
                (quickCheckout, details, apps) -> ThreadUtil.runOnUIThread(() -> showQuickCheckout(quickCheckout, details)));
    }

    private void showSavedCards(SavedCardsResponse savedCardsResponse) {
        // An empty list adds no view, and savedCardView stays as it was.
        if (!isDestroyed() && savedCardsResponse.getSavedCards().length > 0) {
            savedCardView = new SavedCardView(paymentModesLayout, savedCardsResponse.getSavedCards(), this, cfTheme);
        }
    }

    private void showQuickCheckout(QuickCheckout quickCheckout, OrderDetails orderDetails) {
        // The sheet opens only when at least one quick payment mode is offered.
        if (!isDestroyed() && !quickCheckout.getQuickPaymentModes().isEmpty()) {
            new QuickCheckoutBottomSheetDialog(this, quickCheckout, orderDetails, cfTheme, this).show();
        }
    }

    @Override
    public BaseViewModel getViewModel() {
        return nativeCheckoutViewModel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cf_native_checkout);

        // Callbacks are registered before init can lead to a payment, so no result is missed.
        CFCorePaymentGatewayService.getInstance().setCheckoutCallback(cfNativeCoreCallbacks.getCfCheckoutResponseCallback());
        // The same callbacks object also receives QR codes, which onQRFetched shows in a dialog.
        CFCorePaymentGatewayService.getInstance().setQRCallback(cfNativeCoreCallbacks);

        loader = findViewById(R.id.cf_loader);
        paymentModesLayout = findViewById(R.id.ll_payment_modes);
        // The view model gets this activity and a method reference to isNetworkConnected, so
        // connectivity is checked afresh each time the view model asks.
        nativeCheckoutViewModel = new NativeCheckoutViewModel(this, this::isNetworkConnected);
        // The theme must be read before ToolbarView and the sections are built, since each of them
        // is given cfTheme.
        cfTheme = nativeCheckoutViewModel.getTheme();
        toolbarView = new ToolbarView(findViewById(R.id.cf_root), cfTheme);
        // The toolbar's back arrow behaves like the system back key and opens the exit dialog.
        toolbarView.getMaterialToolbar().setNavigationOnClickListener(v -> onBackPressed());

        // The loader is shown before init, so the screen is covered while the config loads.
        showLoader();
        nativeCheckoutViewModel.init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A later resume means the user came back, for example from a UPI app, so the order
        // status is checked.
        if (isFresh) {
            isFresh = false;
        } else {
            nativeCheckoutViewModel.getOrderStatus();
        }
    }

    @Override
    public void onBackPressed() {
        new ExitDialog(this, cfTheme, () -> sendError(CFUtil.getResponseFromError(CFUtil.getCancelledResponse()))).show();
    }

    @Override
    public void onFetchPaymentData(ConfigResponse data, List<CFPaymentModes> paymentModes) {
        // Installed UPI apps are needed by the UPI section and the quick-checkout check.
        if (paymentModes.contains(CFPaymentModes.UPI)) {
            // The app lookup answers through a callback, and loadViews is then posted to the UI
            // thread.
            CFUPIUtil.getInstalledUPIApps(this, upiApps -> ThreadUtil.runOnUIThread(() -> loadViews(data, upiApps, paymentModes)));
        } else {
            // Without UPI, an empty app list is passed, so loadViews takes the same path.
            ThreadUtil.runOnUIThread(() -> loadViews(data, new ArrayList<>(), paymentModes));
        }
    }

    @Override
    public void onInitiatePayment(CFPayment cfPayment, PaymentInitiationData paymentInitiationData) {
        // Stored in CFPersistence before the payment starts, so the verification screen can read
        // it.
        CFPersistence.getInstance().setPaymentInitiationData(paymentInitiationData);
        // Kept so that a later verify can save this choice for quick checkout.
        this.initiatedPayment = cfPayment;
        this.paymentInitiationData = paymentInitiationData;
        // The loader is shown before handing off to doPayment, which may leave this activity for a
        // UPI app or the bank's page.
        ThreadUtil.runOnUIThread(() -> {
            try {
                showLoader();
                CFCorePaymentGatewayService.getInstance().doPayment(this, cfPayment);
            } catch (CFException e) {
                CFLoggerService.getInstance().e(TAG, e.getMessage());
                hideLoader();
                sendError(CFUtil.getResponseFromError(CFUtil.getFailedResponse(e.getMessage())));
            }
        });
    }

    @Override
    public void onPaymentFailure(CFErrorResponse errorResponse) {
        // Failures from the view model are reported the same way as core ones, posted to the UI
        // thread.
        ThreadUtil.runOnUIThread(() -> sendError(errorResponse));
    }

    @Override
    public void onOrderStatusFailed() {
        // A failed status check keeps the user on the checkout and only removes the loader.
        hideLoader();
    }

    @Override
    public void onOrderStatusPaid() {
        // A paid order ends checkout as verified, with the view model's order id.
        sendVerify(nativeCheckoutViewModel.getOrderId());
    }

    /**
     * One section is open at a time; opening one also collapses the merchant header.
     */
    @Override
    public void onOpen(PaymentMode paymentMode) {
        for (Map.Entry<PaymentMode, PaymentView> entry : paymentViews.entrySet()) {
            // The section being opened is skipped, and so are sections that are already closed.
            if (entry.getKey() != paymentMode && entry.getValue().isOpen()) {
                entry.getValue().close();
            }
        }
        toolbarView.close();
    }

    @Override
    public void onClose(PaymentMode paymentMode) {
        toolbarView.open();
    }

    @Override
    public void onCardPayClick(String name, String number, String mm, String yy, String cvv, boolean isCardSavedByUser) {
        // The raw card fields go to the view model unchanged.
        nativeCheckoutViewModel.createCardPayment(name, number, mm, yy, cvv, isCardSavedByUser);
    }

    @Override
    public void onEmiOptionClicked(List<EmiOption> emiOptions, OrderDetails orderDetails) {
        if (emiInfoBottomSheetDialog == null) {
            emiInfoBottomSheetDialog = new EmiInfoBottomSheetDialog(emiOptions, orderDetails, cfTheme, this);
            emiInfoBottomSheetDialog.show(getSupportFragmentManager(), EmiInfoBottomSheetDialog.class.getSimpleName());
        }
    }

    @Override
    public void onEmiPayClick(EMIView.EMIPaymentObject emiPaymentObject) {
        // The EMI sheet is dismissed before paying, if it is showing.
        if (emiInfoBottomSheetDialog != null) {
            emiInfoBottomSheetDialog.dismiss();
        }
        nativeCheckoutViewModel.createCardEMIPayment(emiPaymentObject);
    }

    @Override
    public void onEmiDialogDismiss() {
        emiInfoBottomSheetDialog = null;
    }

    @Override
    public void onNBPayClick(PaymentInitiationData paymentInitiationData) {
        nativeCheckoutViewModel.createNBPayment(paymentInitiationData);
    }

    @Override
    public void onShowMoreNBClick(List<PaymentOption> paymentOptions, OrderDetails orderDetails) {
        // A new sheet is built on each tap, listing the given net-banking options, with this
        // activity passed in.
        new NBAppsBottomSheetDialog(this, paymentOptions, orderDetails, cfTheme, this).show();
    }

    @Override
    public void onPayLaterPayClick(PaymentInitiationData paymentInitiationData) {
        nativeCheckoutViewModel.createPayLaterPayment(paymentInitiationData);
    }

    @Override
    public void onUPIPayClick(PaymentInitiationData paymentInitiationData) {
        nativeCheckoutViewModel.createUPIPayment(paymentInitiationData);
    }

    @Override
    public void onShowMoreUPIClick(ArrayList<CFUPIApp> upiApps, OrderDetails orderDetails) {
        new UPIAppsBottomSheetDialog(this, upiApps, orderDetails, cfTheme, this).show();
    }

    @Override
    public void onPayInitiate(PaymentInitiationData paymentInitiationData) {
        // Starts a UPI payment in the same way as onUPIPayClick.
        nativeCheckoutViewModel.createUPIPayment(paymentInitiationData);
    }

    @Override
    public void onWalletPayClick(PaymentInitiationData paymentInitiationData) {
        nativeCheckoutViewModel.createWalletPayment(paymentInitiationData);
    }

    @Override
    public void onSavedCardPayNowClick(SavedCardsResponse.SavedCards savedCard, String cvv) {
        // Only the saved card's instrument id and the entered CVV are sent.
        nativeCheckoutViewModel.createSavedCardPayment(savedCard.getInstrumentID(), cvv);
    }

    @Override
    public void onSavedCardDeleteClick(SavedCardsResponse.SavedCards savedCard) {
        // Opens a confirmation sheet instead of deleting the card at once.
        new SavedCardDeleteBottomSheetDialog(this, cfTheme, savedCard, this).show();
    }

    @Override
    public void onSavedCardDeleteConfirmClick(SavedCardsResponse.SavedCards savedCard) {
        nativeCheckoutViewModel.deleteSavedCard(savedCard.getInstrumentID(), new NativeCheckoutDAO.DeleteSavedCardResponseListener() {
            @Override
            public void onSavedCardDeleteSuccess(DeleteSavedCardResponse deleteSavedCardResponse) {
                // On success, the deleted card is removed from the shown list by its instrument
                // id, on the UI thread.
                ThreadUtil.runOnUIThread(() -> savedCardView.updateSavedCardViewAfterDelete(savedCard.getInstrumentID()));
            }

            @Override
            public void onSavedCardDeleteFailure(CFErrorResponse cfErrorResponse) {
                // A failed delete is only logged, and the card stays listed.
                CFLoggerService.getInstance().e(TAG, cfErrorResponse.getMessage());
            }
        });
    }

    @Override
    public void onSelect(PaymentInitiationData paymentInitiationData) {
        // A quick-checkout pick starts a payment through the view model, like any section's pay
        // click.
        nativeCheckoutViewModel.createQuickCheckoutPayment(paymentInitiationData);
    }

    public void hideLoader() {
        // runOnUiThread lets the core callbacks and the view model call this from any thread.
        runOnUiThread(() -> loader.setVisibility(View.GONE));
    }

    public void showLoader() {
        runOnUiThread(() -> loader.setVisibility(View.VISIBLE));
    }
}
