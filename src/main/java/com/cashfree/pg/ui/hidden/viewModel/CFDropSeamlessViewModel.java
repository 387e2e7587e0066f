/*
 * Drives the seamless drop checkout: it fetches order config for one checkout payment and turns a
 * chosen UPI app into an intent-mode UPI payment. The checkout payment comes from a
 * NativeCheckoutDAO and is read once in the constructor. Every method then shares that one object,
 * so session, order id, theme, SDK framework and flavour all come from it. Config results are
 * forwarded unchanged to the DataFetch listener, and built payments go to DropSeamlessCallbacks,
 * which performs the actual initiation. Each DAO is given its own newly created single-thread
 * executor.
 */
package com.cashfree.pg.ui.hidden.viewModel;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.upi.CFUPI;
import com.cashfree.pg.core.api.upi.CFUPIPayment;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.hidden.dao.PaymentVerificationDAO;
import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse;
import com.cashfree.pg.core.hidden.utils.CFPaymentModes;
import com.cashfree.pg.core.hidden.utils.OrderStatus;
import com.cashfree.pg.network.INetworkChecks;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.hidden.dao.NativeCheckoutDAO;

import java.util.List;
import java.util.concurrent.Executors;

public class CFDropSeamlessViewModel extends BaseViewModel {

    private final String TAG = "CFDropSeamlessViewModel";
    private final NativeCheckoutDAO nativeCheckoutDAO;
    private final DataFetch dataFetch;
    /**
     * Read once in the constructor and never refreshed; later methods dereference it without a
     * null check, so it has to be present when the view model is built.
     */
    private final CFDropCheckoutPayment cfDropCheckoutPayment;
    private final PaymentVerificationDAO paymentVerificationDAO;
    private final DropSeamlessCallbacks dropSeamlessCallbacks;

    /**
     * Receives the outcome of fetchData; on success it also gets the view model's checkout
     * payment.
     */
    public interface DataFetch {
        void onDataFetchFailed(CFErrorResponse cFErrorResponse);

        void onDataFetched(ConfigResponse configResponse, List<CFPaymentModes> list, CFDropCheckoutPayment cFDropCheckoutPayment);
    }

    public interface DropSeamlessCallbacks {
        void onPaymentInitiate(CFPayment cFPayment);
    }

    public CFDropSeamlessViewModel(INetworkChecks iNetworkChecks, DataFetch dataFetch, CFDropSeamlessViewModel.DropSeamlessCallbacks dropSeamlessCallbacks) {
        this.dataFetch = dataFetch;
        this.nativeCheckoutDAO = new NativeCheckoutDAO(Executors.newSingleThreadExecutor(), iNetworkChecks);
        this.paymentVerificationDAO = new PaymentVerificationDAO(Executors.newSingleThreadExecutor(), iNetworkChecks);
        // This relies on nativeCheckoutDAO already being assigned on the line above.
        this.cfDropCheckoutPayment = this.nativeCheckoutDAO.getCFNativeCheckoutPayment();
        this.dropSeamlessCallbacks = dropSeamlessCallbacks;
    }

    /**
     * Stores the initiation data in CFPersistence before building, so it is recorded even if a
     * build fails. The data's id becomes the UPI id of an INTENT-mode payment.
     */
    public void buildUPIPayment(PaymentInitiationData paymentInitiationData) {
        CFPersistence.getInstance().setPaymentInitiationData(paymentInitiationData);
        try {
            CFUPI cfupi = new CFUPI.CFUPIBuilder().setMode(CFUPI.Mode.INTENT).setUPIID(paymentInitiationData.getId()).build();
            CFUPIPayment payment = new CFUPIPayment.CFUPIPaymentBuilder().setSession(this.cfDropCheckoutPayment.getCfSession()).setCfUPI(cfupi).build();
            // Framework and flavour are copied from the checkout payment so the initiated payment
            // carries the same values.
            payment.setCfsdkFramework(this.cfDropCheckoutPayment.getCfsdkFramework());
            payment.setCfSDKFlavour(this.cfDropCheckoutPayment.getCfSDKFlavour());
            this.dropSeamlessCallbacks.onPaymentInitiate(payment);
        } catch (CFInvalidArgumentException e) {
            CFLoggerService.getInstance().e(this.TAG, e.getMessage());
        }
    }

    /**
     * Both outcomes are relayed to DataFetch; on success the shared checkout payment is added as a
     * third argument.
     */
    public void fetchData() {
        this.nativeCheckoutDAO.getConfigData(this.cfDropCheckoutPayment, new NativeCheckoutDAO.ConfigResponseListener() {
            @Override
            public void onFailure(CFErrorResponse cFErrorResponse) {
                CFDropSeamlessViewModel.this.dataFetch.onDataFetchFailed(cFErrorResponse);
            }

            @Override
            public void onSuccess(ConfigResponse configResponse, List<CFPaymentModes> list) {
                CFDropSeamlessViewModel.this.dataFetch.onDataFetched(configResponse, list, CFDropSeamlessViewModel.this.cfDropCheckoutPayment);
            }
        });
    }

    /**
     * Reads the order id straight from the session, with no fallback value.
     */
    public String getOrderId() {
        return this.cfDropCheckoutPayment.getCfSession().getOrderId();
    }

    public void getOrderStatus() {
        this.paymentVerificationDAO.getOrderStatus(this.cfDropCheckoutPayment.getCfSession(), new PaymentVerificationDAO.OrderStatusResponseListener() {
            @Override
            public void onOrderStatus(OrderStatus orderStatus) {
            }

            @Override
            public void onOrderStatusFailure() {
            }
        });
    }

    /**
     * Returns whatever theme the checkout payment holds; no default is substituted.
     */
    public CFTheme getTheme() {
        return this.cfDropCheckoutPayment.getTheme();
    }
}
