/*
 * Backs the native checkout screen. init reads the checkout payment from a NativeCheckoutDAO,
 * keeps its session and requests config data with this object as the listener. onSuccess checks
 * the returned order id against the local one and hands the payment data to the
 * INativePaymentCheckoutEvents host. When cards are offered and the feature flag allows, it also
 * fetches saved cards and relays the results to a listener registered with addSavedCardListener.
 * The create*Payment methods log analytics events, build an SDK payment around the stored session
 * and pass it to the host's onInitiatePayment. Config errors, validation errors and some builder
 * errors go through onFailure, which logs an analytics error and calls onPaymentFailure.
 */
package com.cashfree.pg.ui.hidden.viewModel;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.card.CFCard;
import com.cashfree.pg.core.api.card.CFCardPayment;
import com.cashfree.pg.core.api.card.vault.SavedCardsResponse;
import com.cashfree.pg.core.api.emicard.CFEMICard;
import com.cashfree.pg.core.api.emicard.CFEMICardPayment;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.netbanking.CFNetBanking;
import com.cashfree.pg.core.api.netbanking.CFNetBankingPayment;
import com.cashfree.pg.core.api.paylater.CFPayLater;
import com.cashfree.pg.core.api.paylater.CFPayLaterPayment;
import com.cashfree.pg.core.api.qrcode.CFQRCodePayment;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.upi.CFUPI;
import com.cashfree.pg.core.api.upi.CFUPIPayment;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.api.wallet.CFWallet;
import com.cashfree.pg.core.api.wallet.CFWalletPayment;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.dao.PaymentVerificationDAO;
import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentModes;
import com.cashfree.pg.core.hidden.utils.CFPaymentModes;
import com.cashfree.pg.core.hidden.utils.OrderStatus;
import com.cashfree.pg.network.INetworkChecks;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.hidden.activity.INativePaymentCheckoutEvents;
import com.cashfree.pg.ui.hidden.checkout.subview.payment.EMIView;
import com.cashfree.pg.ui.hidden.dao.NativeCheckoutDAO;
import com.cashfree.pg.ui.hidden.dao.QuickCheckoutDAO;
import com.cashfree.pg.ui.hidden.persistence.CFUIPersistence;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Acts as its own config and saved-card listener, so DAO results arrive in onSuccess, onFailure
 * and the onSavedCards methods below.
 */
public class NativeCheckoutViewModel extends BaseViewModel implements NativeCheckoutDAO.ConfigResponseListener, NativeCheckoutDAO.FetchSavedCardsResponseListener {

    private final NativeCheckoutDAO nativeCheckoutDAO;

    private final INativePaymentCheckoutEvents nativePaymentCheckoutEvents;

    /**
     * Set by init from the checkout payment and cleared by onClear; every payment builder reads
     * it, so builders called before init or after onClear receive null.
     */
    private CFSession cfSession;

    private final PaymentVerificationDAO paymentVerificationDAO;

    private final QuickCheckoutDAO quickCheckoutDAO;

    /**
     * Receives relayed saved-card results. It is set by addSavedCardListener and cleared by
     * onClear, and it is also cleared when the saved-card feature is disabled.
     */
    private NativeCheckoutDAO.FetchSavedCardsResponseListener savedCardsListener;

    /**
     * Each DAO is given its own newly created single-thread executor.
     */
    public NativeCheckoutViewModel(INativePaymentCheckoutEvents nativePaymentCheckoutEvents, INetworkChecks iNetworkChecks) {
        this.nativePaymentCheckoutEvents = nativePaymentCheckoutEvents;
        this.nativeCheckoutDAO = new NativeCheckoutDAO(Executors.newSingleThreadExecutor(), iNetworkChecks);
        this.quickCheckoutDAO = new QuickCheckoutDAO(Executors.newSingleThreadExecutor());
        this.paymentVerificationDAO = new PaymentVerificationDAO(Executors.newSingleThreadExecutor(), iNetworkChecks);
    }

    /**
     * When the feature flag is on, this object receives the DAO callbacks and relays them. When it
     * is off, the registered listener is dropped, so it never receives a result for this config.
     */
    private void handleSavedCardFlow(ConfigResponse configResponse) {
        if (configResponse.getFeatureConfig().getCFFeaturesConfig().isFetchSavedCardEnabled()) {
            nativeCheckoutDAO.getSavedCards(nativeCheckoutDAO.getCFNativeCheckoutPayment(), this);
        } else {
            this.savedCardsListener = null;
        }
    }

    // Returns false when the order is already paid or has expired.
    private boolean validOrderStatus(OrderStatus orderStatus) {
        // PAID notifies the host directly; EXPIRED goes through onFailure, so it is also logged as
        // an initiation error.
        if (orderStatus == OrderStatus.PAID) {
            nativePaymentCheckoutEvents.onOrderStatusPaid();
            return false;
        } else if (orderStatus == OrderStatus.EXPIRED) {
            onFailure(CFUtil.getResponseFromError(CFUtil.getExpiredResponse()));
            return false;
        }
        return true;
    }

    /**
     * Compares against getOrderId, which yields "NA" when the checkout payment, session or order
     * id is missing. A missing local id therefore fails unless the config id is literally "NA". A
     * mismatch is reported through onFailure, and orderId itself must be non-null because equals
     * is called on it.
     */
    private boolean validateOrderId(String orderId) {
        if (orderId.equals(getOrderId())) {
            return true;
        }
        onFailure(CFUtil.getResponseFromError(CFUtil.getOrderIDMismatch()));
        return false;
    }

    public void addSavedCardListener(NativeCheckoutDAO.FetchSavedCardsResponseListener fetchSavedCardsResponseListener) {
        savedCardsListener = fetchSavedCardsResponseListener;
    }

    /**
     * The same map is logged for cfevent_payment_pay before building and for
     * cfevent_payment_started after building. A build failure therefore leaves only the pay event.
     */
    public void createCardEMIPayment(EMIView.EMIPaymentObject emiPaymentObject) {
        final HashMap<String, String> hashMap = new HashMap<String, String>() {
            {
                put("payment_mode", PaymentMode.EMI_CARD.name());
                // Bank name and tenure are joined by a hyphen, so bank "X" with tenure 6 gives
                // "X-6".
                put("payment_method", emiPaymentObject.getBankName() + "-" + emiPaymentObject.getEmiTenure());
            }
        };
        AnalyticsUtil.addEvent(UserEvents.cfevent_payment_pay, hashMap);
        try {
            CFEMICard card = new CFEMICard.CFEMICardBuilder().setCardHolderName(emiPaymentObject.getCardHolderName()).setCardNumber(emiPaymentObject.getCardNumber()).setCardExpiryMonth(emiPaymentObject.getCardMM()).setCardExpiryYear(emiPaymentObject.getCardYY()).setCVV(emiPaymentObject.getCardCVV()).setBankName(emiPaymentObject.getBankName()).setEMITenure(emiPaymentObject.getEmiTenure()).build();
            CFEMICardPayment payment = new CFEMICardPayment.CFEMICardPaymentBuilder().setSession(this.cfSession).setCard(card).build();
            AnalyticsUtil.addEvent(UserEvents.cfevent_payment_started, hashMap);
            this.nativePaymentCheckoutEvents.onInitiatePayment(payment, new PaymentInitiationData(PaymentMode.EMI_CARD));
        } catch (CFInvalidArgumentException e) {
            // Invalid input prints the stack trace and is reported as a failure. onInitiatePayment
            // is not called.
            e.printStackTrace();
            onFailure(CFUtil.getResponseFromError(CFUtil.getFailedResponse(e.getMessage())));
        }
    }

    /**
     * Follows the EMI flow without a payment_method entry; saveCardDetail is passed to the payment
     * builder, and validation errors go to onFailure.
     */
    public void createCardPayment(String cardHolderName, String cardNumber, String cardExpiryMonth, String cardExpiryYear, String cvv, boolean saveCardDetail) {
        final HashMap<String, String> hashMap = new HashMap<String, String>() {
            {
                put("payment_mode", PaymentMode.CARD.name());
            }
        };
        AnalyticsUtil.addEvent(UserEvents.cfevent_payment_pay, hashMap);
        try {
            CFCard card = new CFCard.CFCardBuilder().setCardHolderName(cardHolderName).setCardNumber(cardNumber).setCardExpiryMonth(cardExpiryMonth).setCardExpiryYear(cardExpiryYear).setCVV(cvv).build();
            CFCardPayment payment = new CFCardPayment.CFCardPaymentBuilder().setSession(this.cfSession).setCard(card).setSaveCardDetail(saveCardDetail).build();
            AnalyticsUtil.addEvent(UserEvents.cfevent_payment_started, hashMap);
            this.nativePaymentCheckoutEvents.onInitiatePayment(payment, new PaymentInitiationData(PaymentMode.CARD));
        } catch (CFInvalidArgumentException e) {
            e.printStackTrace();
            onFailure(CFUtil.getResponseFromError(CFUtil.getFailedResponse(e.getMessage())));
        }
    }

    /**
     * Uses the initiation data's code as the bank code, and passes the caller's initiation data on
     * to the host unchanged.
     */
    public void createNBPayment(PaymentInitiationData paymentInitiationData) {
        final HashMap<String, String> hashMap = new HashMap<String, String>() {
            {
                put("payment_mode", PaymentMode.NET_BANKING.name());
                // Concatenating with "" turns a null name into the text "null" instead of storing
                // null.
                put("payment_method", paymentInitiationData.getName() + "");
            }
        };
        AnalyticsUtil.addEvent(UserEvents.cfevent_payment_pay, hashMap);
        try {
            CFNetBankingPayment payment = new CFNetBankingPayment.CFNetBankingPaymentBuilder().setCfNetBanking(new CFNetBanking.CFNetBankingBuilder().setBankCode(paymentInitiationData.getCode()).build()).setSession(this.cfSession).build();
            AnalyticsUtil.addEvent(UserEvents.cfevent_payment_started, hashMap);
            this.nativePaymentCheckoutEvents.onInitiatePayment(payment, paymentInitiationData);
        } catch (CFInvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The provider is the initiation data's id and the phone is its phone number. The logged
     * payment_mode comes from the data rather than a fixed value.
     */
    public void createPayLaterPayment(PaymentInitiationData paymentInitiationData) {
        final HashMap<String, String> hashMap = new HashMap<String, String>() {
            {
                put("payment_mode", paymentInitiationData.getPaymentMode().name());
                put("payment_method", paymentInitiationData.getId());
            }
        };
        AnalyticsUtil.addEvent(UserEvents.cfevent_payment_pay, hashMap);
        try {
            CFPayLaterPayment payment = new CFPayLaterPayment.CFPayLaterPaymentBuilder().setCfPayLater(new CFPayLater.CFPayLaterBuilder().setProvider(paymentInitiationData.getId()).setPhone(paymentInitiationData.getPhoneNo()).build()).setSession(this.cfSession).build();
            AnalyticsUtil.addEvent(UserEvents.cfevent_payment_started, hashMap);
            this.nativePaymentCheckoutEvents.onInitiatePayment(payment, paymentInitiationData);
        } catch (CFInvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the mode of the quick-checkout instrument. UPI_COLLECT and UPI_INTENT both go
     * to createUPIPayment, which picks the UPI mode itself. Any mode not listed does nothing.
     */
    public void createQuickCheckoutPayment(PaymentInitiationData paymentInitiationData) {
        switch (paymentInitiationData.getPaymentMode()) {
            case UPI_COLLECT:
            case UPI_INTENT:
                createUPIPayment(paymentInitiationData);
                return;
            case NET_BANKING:
                createNBPayment(paymentInitiationData);
                return;
            case WALLET:
                createWalletPayment(paymentInitiationData);
                return;
            case PAY_LATER:
                createPayLaterPayment(paymentInitiationData);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the card from the stored instrument id and a freshly entered CVV only, with no save
     * flag. Builder failures are only printed.
     */
    public void createSavedCardPayment(String instrumentId, String cvv) {
        final HashMap<String, String> hashMap = new HashMap<String, String>() {
            {
                put("payment_mode", PaymentMode.CARD.name());
            }
        };
        AnalyticsUtil.addEvent(UserEvents.cfevent_payment_pay, hashMap);
        try {
            CFCard card = new CFCard.CFCardBuilder().setInstrumentId(instrumentId).setCVV(cvv).build();
            CFCardPayment payment = new CFCardPayment.CFCardPaymentBuilder().setSession(this.cfSession).setCard(card).build();
            AnalyticsUtil.addEvent(UserEvents.cfevent_payment_started, hashMap);
            this.nativePaymentCheckoutEvents.onInitiatePayment(payment, new PaymentInitiationData(PaymentMode.CARD));
        } catch (CFInvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * payment_mode is the fixed text "UPI". A channel entry is added per branch before anything is
     * logged.
     */
    public void createUPIPayment(PaymentInitiationData paymentInitiationData) {
        final HashMap<String, String> hashMap = new HashMap<String, String>() {
            {
                put("payment_mode", "UPI");
            }
        };
        try {
            // QR_CODE returns early after logging only the pay event with channel QR. It logs no
            // started event and builds no CFUPI.
            if (paymentInitiationData.getPaymentMode() == PaymentMode.QR_CODE) {
                CFQRCodePayment payment = new CFQRCodePayment.CFQRCodePaymentBuilder().setSession(this.cfSession).build();
                hashMap.put("channel", "QR");
                AnalyticsUtil.addEvent(UserEvents.cfevent_payment_pay, hashMap);
                this.nativePaymentCheckoutEvents.onInitiatePayment(payment, paymentInitiationData);
                return;
            }
            CFUPI cfupi;
            // The data's id becomes the UPI id in both branches. Any mode other than QR_CODE and
            // UPI_COLLECT takes the INTENT branch, and only that branch adds payment_method.
            if (paymentInitiationData.getPaymentMode() == PaymentMode.UPI_COLLECT) {
                cfupi = new CFUPI.CFUPIBuilder().setMode(CFUPI.Mode.COLLECT).setUPIID(paymentInitiationData.getId()).build();
                hashMap.put("channel", "COLLECT");
            } else {
                cfupi = new CFUPI.CFUPIBuilder().setMode(CFUPI.Mode.INTENT).setUPIID(paymentInitiationData.getId()).build();
                hashMap.put("channel", "INTENT");
                hashMap.put("payment_method", paymentInitiationData.getId());
            }
            AnalyticsUtil.addEvent(UserEvents.cfevent_payment_pay, hashMap);
            CFUPIPayment payment = new CFUPIPayment.CFUPIPaymentBuilder().setCfUPI(cfupi).setSession(this.cfSession).build();
            AnalyticsUtil.addEvent(UserEvents.cfevent_payment_started, hashMap);
            this.nativePaymentCheckoutEvents.onInitiatePayment(payment, paymentInitiationData);
        } catch (CFInvalidArgumentException e) {
            CFLoggerService.getInstance().e("createUPIPayment", e.getMessage());
        }
    }

    /**
     * Mirrors the pay-later flow: the provider is the data's id and the phone is its phone number.
     * Failures are only printed.
     */
    public void createWalletPayment(PaymentInitiationData paymentInitiationData) {
        final HashMap<String, String> hashMap = new HashMap<String, String>() {
            {
                put("payment_mode", paymentInitiationData.getPaymentMode().name());
                put("payment_method", paymentInitiationData.getId());
            }
        };
        AnalyticsUtil.addEvent(UserEvents.cfevent_payment_pay, hashMap);
        try {
            CFWalletPayment payment = new CFWalletPayment.CFWalletPaymentBuilder().setCfWallet(new CFWallet.CFWalletBuilder().setProvider(paymentInitiationData.getId()).setPhone(paymentInitiationData.getPhoneNo()).build()).setSession(this.cfSession).build();
            AnalyticsUtil.addEvent(UserEvents.cfevent_payment_started, hashMap);
            this.nativePaymentCheckoutEvents.onInitiatePayment(payment, paymentInitiationData);
        } catch (CFInvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the DAO's current checkout payment rather than cfSession, and passes the caller's
     * listener straight through.
     */
    public void deleteSavedCard(String instrumentId, NativeCheckoutDAO.DeleteSavedCardResponseListener deleteSavedCardResponseListener) {
        this.nativeCheckoutDAO.deleteSavedCard(this.nativeCheckoutDAO.getCFNativeCheckoutPayment(), instrumentId, deleteSavedCardResponseListener);
    }

    /**
     * Falls back to "NA" when the checkout payment, its session or its order id is null.
     */
    public String getOrderId() {
        CFPayment cFNativeCheckoutPayment = this.nativeCheckoutDAO.getCFNativeCheckoutPayment();
        return (cFNativeCheckoutPayment == null || cFNativeCheckoutPayment.getCfSession() == null || cFNativeCheckoutPayment.getCfSession().getOrderId() == null) ? "NA" : cFNativeCheckoutPayment.getCfSession().getOrderId();
    }

    /**
     * The status goes through validOrderStatus, and its boolean result is ignored here. Only PAID
     * and EXPIRED produce host callbacks; other statuses produce none.
     */
    public void getOrderStatus() {
        this.paymentVerificationDAO.getOrderStatus(this.nativeCheckoutDAO.getCFNativeCheckoutPayment().getCfSession(), new PaymentVerificationDAO.OrderStatusResponseListener() {
            @Override
            public void onOrderStatus(OrderStatus orderStatus) {
                NativeCheckoutViewModel.this.validOrderStatus(orderStatus);
            }

            @Override
            public void onOrderStatusFailure() {
                NativeCheckoutViewModel.this.nativePaymentCheckoutEvents.onOrderStatusFailed();
            }
        });
    }

    /**
     * Runs only when CFUIPersistence holds a checkout payment with a session, and that session's
     * environment is passed to the DAO. Otherwise the listener is never called. Any exception is
     * logged, so callers get no error signal.
     */
    public void getQuickCheckoutData(List<CFPaymentModes> list, PaymentModes paymentModes, OrderDetails orderDetails, List<CFUPIApp> upiAppList, QuickCheckoutDAO.QuickCheckoutListener quickCheckoutListener) {
        try {
            if (CFUIPersistence.getInstance() != null && CFUIPersistence.getInstance().getCheckoutPayment() != null && CFUIPersistence.getInstance().getCheckoutPayment().getCfSession() != null) {
                this.quickCheckoutDAO.getQuickCheckoutData(list, paymentModes, orderDetails, upiAppList, quickCheckoutListener, CFUIPersistence.getInstance().getCheckoutPayment().getCfSession().getCFEnvironment());
            }
        } catch (Exception e) {
            CFLoggerService.getInstance().e("NativeCheckoutViewModel", e.getMessage());
        }
    }

    /**
     * The check uses getTheme, but the value returned is the checkout payment's UI configuration.
     * Without a theme, a default-built theme is returned instead, or null if that build throws.
     */
    public CFTheme getTheme() {
        CFDropCheckoutPayment cFNativeCheckoutPayment = nativeCheckoutDAO.getCFNativeCheckoutPayment();
        if (cFNativeCheckoutPayment != null && cFNativeCheckoutPayment.getTheme() != null) {
            return cFNativeCheckoutPayment.getCFNativeCheckoutUIConfiguration();
        }
        try {
            return new CFTheme.CFThemeBuilder().build();
        } catch (CFInvalidArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Must run before any create*Payment call, because it sets cfSession.
     */
    public void init() {
        CFDropCheckoutPayment cFNativeCheckoutPayment = this.nativeCheckoutDAO.getCFNativeCheckoutPayment();
        // With no checkout payment, the host is told directly without going through onFailure, so
        // only the native_checkout_missing event is logged.
        if (cFNativeCheckoutPayment == null) {
            AnalyticsUtil.addEvent(UserEvents.cfevent_payment_initiation_error, new HashMap<String, String>() {
                {
                    put("error_code", "native_checkout_missing");
                    put("error_message", "CFNativeCheckoutPayment object is null");
                }
            });
            this.nativePaymentCheckoutEvents.onPaymentFailure(CFUtil.getResponseFromError(CFUtil.getFailedResponse("CFNativeCheckoutPayment is missing.")));
        } else {
            this.cfSession = cFNativeCheckoutPayment.getCfSession();
            this.nativeCheckoutDAO.getConfigData(cFNativeCheckoutPayment, this);
        }
    }

    /**
     * Clears the DAO and drops the session and the saved-card listener, so saved-card results
     * arriving later are not relayed.
     */
    @Override
    public void onClear() {
        super.onClear();
        this.nativeCheckoutDAO.clear();
        this.cfSession = null;
        this.savedCardsListener = null;
    }

    @Override
    public void onFailure(CFErrorResponse cFErrorResponse) {
        // A null response is treated as no internet connection. A fixed code and message are
        // logged, and a generic failure built from that message is sent.
        if (cFErrorResponse == null) {
            AnalyticsUtil.addEvent(UserEvents.cfevent_payment_initiation_error, new HashMap<String, String>() {
                {
                    put("error_code", "no_internet_connection");
                    put("error_message", "Please check your internet connection and try again.");
                }
            });
            this.nativePaymentCheckoutEvents.onPaymentFailure(CFUtil.getResponseFromError(CFUtil.getFailedResponse("Please check your internet connection and try again.")));
            return;
        }
        // Otherwise the response's own code and message are logged, and the response is passed on
        // unchanged.
        AnalyticsUtil.addEvent(UserEvents.cfevent_payment_initiation_error, new HashMap<String, String>() {
            {
                put("error_code", cFErrorResponse.getCode());
                put("error_message", cFErrorResponse.getMessage());
            }
        });
        this.nativePaymentCheckoutEvents.onPaymentFailure(cFErrorResponse);
    }

    @Override
    public void onSavedCardsFetchFailure(CFErrorResponse cFErrorResponse) {
        CFLoggerService.getInstance().e("Saved Cards ", cFErrorResponse.getMessage());
        // Reading the field once into a local keeps the null check and the call on the same value.
        NativeCheckoutDAO.FetchSavedCardsResponseListener fetchSavedCardsResponseListener = savedCardsListener;
        if (fetchSavedCardsResponseListener != null) {
            fetchSavedCardsResponseListener.onSavedCardsFetchFailure(cFErrorResponse);
        }
    }

    @Override
    public void onSavedCardsFetchSuccess(SavedCardsResponse savedCardsResponse) {
        // Logs how many saved cards arrived, then relays the response the same way as the failure
        // path.
        CFLoggerService.getInstance().d("Saved Cards list size", String.valueOf(savedCardsResponse.getSavedCards().length));
        NativeCheckoutDAO.FetchSavedCardsResponseListener fetchSavedCardsResponseListener = savedCardsListener;
        if (fetchSavedCardsResponseListener != null) {
            fetchSavedCardsResponseListener.onSavedCardsFetchSuccess(savedCardsResponse);
        }
    }

    @Override
    public void onSuccess(ConfigResponse configResponse, List<CFPaymentModes> list) {
        // On a mismatch, validateOrderId has already called onFailure, and the host never sees the
        // payment data.
        if (!validateOrderId(configResponse.getOrderDetails().getOrderId())) {
            return;
        }
        nativePaymentCheckoutEvents.onFetchPaymentData(configResponse, list);
        // The saved-card fetch runs only after the order-id check passes and CARD is offered.
        if (list.contains(CFPaymentModes.CARD)) {
            handleSavedCardFlow(configResponse);
        }
    }

    /**
     * Passes the chosen instrument and environment to QuickCheckoutDAO unchanged.
     */
    public void sendPaymentDataForQuickCheckout(PaymentInitiationData paymentInitiationData, CFSession.Environment environment) {
        this.quickCheckoutDAO.sendPaymentDataForQuickCheckout(paymentInitiationData, environment);
    }
}
