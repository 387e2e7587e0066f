/*
 * Entry point that starts Cashfree's native checkout screens. initialize must run before
 * getInstance returns anything but null. It sets up the callback event bus, UI persistence and
 * image caching, giving the event bus and image caching each their own single-thread executor.
 * Both doPayment overloads follow the same order: clear earlier transactional data and start
 * analytics for the session. Then they store the checkout payment, a fresh tracking id, the order
 * id, the session data and the enabled modes. Finally they launch either the full checkout
 * activity or the seamless UPI activity.
 */
package com.cashfree.pg.ui.api;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.cashfree.pg.cf_analytics.CFAnalyticsService;
import com.cashfree.pg.cf_analytics.event.CFPaymentEvent;
import com.cashfree.pg.cf_analytics.util.AnalyticsUtil;
import com.cashfree.pg.core.BuildConfig;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.CFPaymentService;
import com.cashfree.pg.core.hidden.utils.Constants;
import com.cashfree.pg.image_caching.ImageCachingService;
import com.cashfree.pg.network.NetworkConnectivityUtil;
import com.cashfree.pg.ui.api.base.INativeCheckoutPaymentService;
import com.cashfree.pg.ui.api.upi.intent.CFUPIIntentCheckoutPayment;
import com.cashfree.pg.ui.hidden.channel.CFNativeCallbackEventBus;
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity;
import com.cashfree.pg.ui.hidden.persistence.CFUIPersistence;
import com.cashfree.pg.ui.hidden.seamless.CFDropSeamlessActivity;
import com.cashfree.pg.ui.hidden.utils.ConversionUtils;

import java.util.LinkedHashSet;
import java.util.UUID;
import java.util.concurrent.Executors;

public class CFNativePaymentService implements INativeCheckoutPaymentService {

    public static final String TAG = "CFNativePaymentService";

    /**
     * This stays null until initialize runs, and each initialize call replaces it and re-creates
     * the dependencies.
     */
    private static CFNativePaymentService INSTANCE;

    private CFNativePaymentService() {
    }

    public static synchronized CFNativePaymentService getInstance() {
        return INSTANCE;
    }

    public static synchronized void initialize(
            Context context) {
        CFNativeCallbackEventBus.initialize(Executors.newSingleThreadExecutor());
        CFUIPersistence.initialize(context);
        // Connectivity is passed as a lambda, so the image cache checks the network each time it
        // asks rather than once at setup.
        ImageCachingService.initialize(context, () -> NetworkConnectivityUtil.isNetworkConnected(context),
                Executors.newSingleThreadExecutor());
        INSTANCE = new CFNativePaymentService();
    }

    /**
     * Stores the payment session id, then records an analytics event. The request id in that event
     * is derived from the session id and the environment name.
     */
    private void storePaymentData(CFSession cfSession, Context context) {
        CFPersistence cfPersistence = CFPersistence.getInstance();
        cfPersistence.storePaymentSessionID(cfSession.getPaymentSessionID());

        // [Analytics] Event to capture payment session id
        CFPaymentEvent paymentEvent = new CFPaymentEvent(
                cfSession.getCFEnvironment().name(),
                cfSession.getPaymentSessionID(),
                Constants.RELEASE,
                String.valueOf(BuildConfig.VERSION_CODE),
                "android",
                CFUtil.getRequestId(cfSession.getPaymentSessionID(), cfSession.getCFEnvironment().name()),
                AnalyticsUtil.prepareContexts(context.getApplicationContext(), cfPersistence.getUserID()),
                System.currentTimeMillis()
        );

        com.cashfree.pg.core.api.utils.AnalyticsUtil.addPaymentEvent(paymentEvent);
        // [Analytics] Ends
    }

    /**
     * This reads the stored checkout payment, so it must run after setCheckoutPayment. The modes
     * reach the core service as one string, built in the set's insertion order.
     */
    private void setEnableModesFromNative() {
        LinkedHashSet<CFPaymentComponent.CFPaymentModes> enableModes = CFUIPersistence.getInstance().getCheckoutPayment().getCfuiPaymentModes().getEnabledPaymentModes();

        String enableModesString = ConversionUtils.getEnableModes(ConversionUtils.getCFPaymentModes(enableModes));

        CFPaymentService.getInstance().setEnableModes(enableModesString);
    }

    @Override
    public void doPayment(@NonNull Context context, @NonNull CFDropCheckoutPayment cfCheckoutPayment) {
        // Clearing comes first so no state from an earlier payment leaks into this one.
        clearData();

        CFAnalyticsService.getInstance().startCapturing(cfCheckoutPayment.getCfSession().getPaymentSessionID());

        //Storing CFDropCheckoutPayment object
        CFUIPersistence.getInstance().setCheckoutPayment(cfCheckoutPayment);

        //Storing fromUI=true
        CFPaymentService.getInstance().setFromUI(true);

        //Storing paymentTrackingID
        CFPersistence.getInstance().storePaymentTrackingID(UUID.randomUUID() + "");

        // Each call stores a new random UUID as the tracking id, then the session's order id for
        // this payment.
        CFPersistence.getInstance().storeOrderId(cfCheckoutPayment.getCfSession().getOrderId());

        // Storing payment data
        storePaymentData(cfCheckoutPayment.getCfSession(), context);

        setEnableModesFromNative();

        startNativeActivity(context);
    }

    private void startNativeActivity(Context context) {
        Intent cashfreeIntent = new Intent(context, CashfreeNativeCheckoutActivity.class);
        context.startActivity(cashfreeIntent);
    }

    @Override
    public void setCallback(CFCheckoutResponseCallback cfPaymentCallback) {
        //Storing the payment Callback internally
        CFNativeCallbackEventBus.getInstance().setCfPaymentCallback(cfPaymentCallback);
    }

    public void clearData() {
        CFUIPersistence persistence = CFUIPersistence.getInstance();
        persistence.clearTransactionalData();
    }

    /**
     * Converts the UPI intent request into a drop payment, so the shared persistence and
     * enable-mode steps below work unchanged. It also stores the ordered UPI app list and lets the
     * core service store its own payment data.
     */
    public void doPayment(@NonNull Context context, @NonNull CFUPIIntentCheckoutPayment cfUPIIntentCheckoutPayment) {
        clearData();

        CFAnalyticsService.getInstance().startCapturing(cfUPIIntentCheckoutPayment.getCfSession().getPaymentSessionID());

        // Storing CFUPIIntentCheckoutPayment as CFDropCheckoutPayment
        CFDropCheckoutPayment cfDropCheckoutPayment = ConversionUtils.getFromUPIIntentCheckout(cfUPIIntentCheckoutPayment);

        //Storing CFDropCheckoutPayment object
        CFUIPersistence.getInstance().setCheckoutPayment(cfDropCheckoutPayment);

        //Storing seamlessUI=true
        CFPaymentService.getInstance().setSeamlessUI(true);

        CFUIPersistence.getInstance().setUPIList(cfUPIIntentCheckoutPayment.getCfUPI().getOrderedList());

        //Storing the SDK PaymentData based on CFUPIIntentCheckoutPayment
        CFPaymentService.getInstance().storePaymentData(context, cfUPIIntentCheckoutPayment);

        //Storing paymentTrackingID
        CFPersistence.getInstance().storePaymentTrackingID(UUID.randomUUID() + "");

        CFPersistence.getInstance().storeOrderId(cfUPIIntentCheckoutPayment.getCfSession().getOrderId());

        // Storing payment data
        storePaymentData(cfUPIIntentCheckoutPayment.getCfSession(), context);

        //Setting enable modes
        setEnableModesFromNative();

        //Start the Activity
        startSeamlessActivity(context);
    }

    private void startSeamlessActivity(Context context) {
        Intent cashfreeIntent = new Intent(context, CFDropSeamlessActivity.class);
        // The seamless screen opens without a transition animation.
        cashfreeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(cashfreeIntent);
    }
}
