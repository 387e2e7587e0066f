/*
 * Starts a wallet payment and sends the result down one of three paths. initiatePayment builds a
 * wallet request that includes the stored version code, wraps it with the session and platform,
 * and sends it through NetworkService with this handler receiving the result. On success the
 * payment link is persisted. A custom action whose payload holds a "upi:" link is checked against
 * the provider, and "phonepe" goes to the listener for in-app verification. All other success
 * cases follow the SDK flow: the full-screen loader flow or web verification. Failures also split
 * on the SDK flow, going either to sendOrderPayFailure or to CFCallbackUtil.
 */
package com.cashfree.pg.core.hidden.payment.handler;

import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFCallbackUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.api.wallet.CFWalletPayment;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.NetworkService;
import com.cashfree.pg.core.hidden.payment.model.request.InitiatePaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.WalletPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.response.PaymentResponse;
import com.cashfree.pg.core.hidden.payment.model.response.WalletData;

import org.json.JSONObject;

public final class CFWalletPaymentHandler extends BasePaymentHandler {

    private final CFWalletPayment cfWalletPayment;
    private final NetworkService networkService;
    /**
     * The empty default is what gets sent unless setPhonePeVersionCode changes it before
     * initiatePayment runs.
     */
    private String phonePeVersionCode = "";

    private CFWalletPaymentHandler(CFWalletPayment cfWalletPayment,
                                   NetworkService networkService) {
        super(cfWalletPayment.getSource());
        this.cfWalletPayment = cfWalletPayment;
        this.networkService = networkService;
    }

    public static CFWalletPaymentHandler GET(CFWalletPayment cfWalletPayment,
                                             NetworkService networkService) {
        return new CFWalletPaymentHandler(cfWalletPayment, networkService);
    }

    @Override
    public void initiatePayment(InitiatePaymentListener initiatePaymentListener) {
        // The listener must be set here because only checkAndSendInAppWalletVerification reads it,
        // and it does so later.
        this.initiatePaymentListener = initiatePaymentListener;

        AnalyticsUtil.addEvent(UserEvents.WALLET_PAYMENT_INITIATED);

        WalletPaymentRequest walletPaymentRequest = new WalletPaymentRequest(cfWalletPayment.getCfWallet());
        // The version code is copied at this point, so a later setPhonePeVersionCode call does not
        // affect a request already built.
        walletPaymentRequest.setPhonePeVersionCode(phonePeVersionCode);

        InitiatePaymentRequest<WalletPaymentRequest> initiatePaymentRequest = new InitiatePaymentRequest<>(cfWalletPayment.getCfSession(), walletPaymentRequest, platform);

        networkService.makeWalletCodePaymentRequest(initiatePaymentRequest, this);
    }

    @Override
    public void onStart() {
        AnalyticsUtil.addEvent(UserEvents.WALLET_PAYMENT_API_INITIATED);
    }

    @Override
    public void onError(JSONObject error) {
        CFErrorResponse cfErrorResponse = CFUtil.getResponseFromError(error);

        AnalyticsUtil.addEvent(UserEvents.WALLET_PAYMENT_FAILURE, CFUtil.getMapFromCFErrorResponse(cfErrorResponse));

        // Both analytics and the failure route use the same converted error.
        handleOrderPayFailure(cfErrorResponse);
    }

    @Override
    public void onResponse(JSONObject response) {
        AnalyticsUtil.addEvent(UserEvents.WALLET_PAYMENT_API_SUCCESSFUL);

        PaymentResponse<WalletData> paymentResponse = new PaymentResponse<>(response, new WalletData());

        // The payment link is persisted before the branch, including when the in-app path is
        // taken.
        CFPersistence.getInstance().storeURL(paymentResponse.getData().getPaymentLink());

        // This event is recorded on every success, even when the branch below takes the in-app
        // route.
        AnalyticsUtil.addEvent(UserEvents.WALLET_PAYMENT_WEB_AUTHENTICATION_SENT);

        // Both checks must pass to use the in-app path; anything else follows the SDK-flow success
        // route.
        if (isActionCustom(paymentResponse) && isPayloadContainUpi(paymentResponse)) {
            checkAndSendInAppWalletVerification(paymentResponse);
        } else {
            handleOrderPaySuccess();
        }
    }

    private boolean isActionCustom(PaymentResponse<WalletData> paymentResponse) {
        // The match is exact and case-sensitive: "custom" passes but "Custom" does not.
        return paymentResponse.getAction() != null && paymentResponse.getAction().equals("custom");
    }

    private boolean isPayloadContainUpi(PaymentResponse<WalletData> paymentResponse) {
        return paymentResponse.getData() != null && paymentResponse.getData().getPhonePeUpiLink() != null && paymentResponse.getData().getPhonePeUpiLink().startsWith("upi:");
    }

    private void checkAndSendInAppWalletVerification(PaymentResponse<WalletData> paymentResponse) {
        // Only the provider string "phonepe" takes the in-app route, and every other provider
        // falls back to the SDK-flow success route.
        switch (cfWalletPayment.getCfWallet().getProvider()) {
            case "phonepe":
                // If no listener was passed to initiatePayment, this branch sends nothing at all.
                if (initiatePaymentListener != null) {
                    initiatePaymentListener.sendInAppWalletVerification(cfWalletPayment.getCfSession().getCFEnvironment(), paymentResponse);
                }
                break;
            default:
                handleOrderPaySuccess();
                break;
        }
    }

    private void handleOrderPaySuccess() {
        // Only the full-screen loader flow gets its own verification, and every other flow value
        // uses web verification.
        switch (cfWalletPayment.getCfSDKFlow()) {
            case WITH_CASHFREE_FULLSCREEN_LOADER:
                sendCashFreeLoaderFlowVerification();
                break;
            default:
                sendOnWebVerification();
        }
    }

    private void handleOrderPayFailure(CFErrorResponse cfErrorResponse) {
        // This mirrors the success switch. The loader flow reports the failure through the
        // inherited method, and every other flow uses the global failure callback with the
        // persisted order ID.
        switch (cfWalletPayment.getCfSDKFlow()) {
            case WITH_CASHFREE_FULLSCREEN_LOADER:
                sendOrderPayFailure(cfErrorResponse);
                break;
            default:
                CFCallbackUtil.sendOnFailure(CFPersistence.getInstance().getOrderId(), cfErrorResponse);
        }
    }

    public void setPhonePeVersionCode(String phonePeVersionCode) {
        // In the full-screen loader flow the value is ignored, so the request keeps the empty
        // default.
        if (cfWalletPayment.getCfSDKFlow() != CFPayment.CFSDKFlow.WITH_CASHFREE_FULLSCREEN_LOADER) {
            this.phonePeVersionCode = phonePeVersionCode;
        }
    }
}
