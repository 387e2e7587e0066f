/*
 * Builds the list of previously used payment methods offered for quick checkout, and adds new
 * entries to it. getQuickCheckoutData loads the stored list for an environment on the executor
 * thread. It passes the list through sanitiseQuickCheckout, which drops entries whose payment
 * family is not configured or whose code or app id no longer matches a current option, and
 * refreshes names and icons on the entries it keeps. The result goes to the listener on that same
 * worker thread. sendPaymentDataForQuickCheckout writes an entry back to storage only after a
 * successful UPI, net banking, wallet or pay-later payment.
 */
package com.cashfree.pg.ui.hidden.dao;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentModes;
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentOption;
import com.cashfree.pg.core.hidden.utils.CFPaymentModes;
import com.cashfree.pg.ui.hidden.checkout.QuickCheckout;
import com.cashfree.pg.ui.hidden.persistence.CFUIPersistence;
import com.cashfree.pg.ui.hidden.utils.BankImageUrl;
import com.cashfree.pg.ui.hidden.utils.PayLaterImageUrl;
import com.cashfree.pg.ui.hidden.utils.WalletImageUrl;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class QuickCheckoutDAO {

    /**
     * Runs each fetch off the caller's thread, so the listener is invoked on one of this
     * executor's threads.
     */
    private final ExecutorService executorService;

    public interface QuickCheckoutListener {
        /**
         * Receives the sanitised list, plus the order details and app list exactly as they were
         * passed to getQuickCheckoutData.
         */
        void onDataFetched(QuickCheckout quickCheckout, OrderDetails orderDetails, List<CFUPIApp> upiApps);
    }

    public QuickCheckoutDAO(ExecutorService executorService) {
        this.executorService = executorService;
    }

    /**
     * Collapses detailed modes into configured families: UPI_COLLECT, UPI_INTENT and QR_CODE all
     * become UPI, so one configured UPI family admits all three. Any other mode yields null, which
     * the contains check rejects unless the configured list holds null.
     */
    private CFPaymentModes getCFPaymentModeFromPaymentMode(PaymentMode paymentMode) {
        switch (paymentMode) {
            case NET_BANKING:
                return CFPaymentModes.NB;
            case WALLET:
                return CFPaymentModes.WALLET;
            case PAY_LATER:
                return CFPaymentModes.PAY_LATER;
            case UPI_COLLECT:
            case UPI_INTENT:
            case QR_CODE:
                return CFPaymentModes.UPI;
            case CARD:
            case EMI_CARD:
                return CFPaymentModes.CARD;
        }
        return null;
    }

    private QuickCheckout.QuickPaymentMode getValidatedPaymentMode(QuickCheckout.QuickPaymentMode data,
                                                                   List<CFPaymentModes> configuredPaymentModes,
                                                                   PaymentModes paymentModes,
                                                                   List<CFUPIApp> upiApps) {
        CFPaymentModes cfPaymentModes = getCFPaymentModeFromPaymentMode(data.getPaymentMode());
        // The family check comes first, so an entry for a mode that is no longer enabled is
        // dropped before its option list is read.
        if (!configuredPaymentModes.contains(cfPaymentModes)) {
            return null;
        }
        return updateData(data, paymentModes, upiApps);
    }

    /**
     * Dispatches on the exact mode. UPI_COLLECT, CARD, EMI_CARD and QR_CODE entries are returned
     * unchanged because nothing is looked up for them.
     */
    private QuickCheckout.QuickPaymentMode updateData(QuickCheckout.QuickPaymentMode data, PaymentModes paymentModes, List<CFUPIApp> apps) {
        switch (data.getPaymentMode()) {
            case NET_BANKING:
                return updateNetBankingData(data, paymentModes.getNetBanking());
            case WALLET:
                return updateWalletData(data, paymentModes.getWallet());
            case PAY_LATER:
                return updatePayLaterData(data, paymentModes.getPayLater());
            case UPI_INTENT:
                return updateUPIIntentData(data, apps);
            case UPI_COLLECT:
            case CARD:
            case EMI_CARD:
            case QR_CODE:
            default:
                return data;
        }
    }

    /**
     * Scans for the first option whose code matches. On a match it mutates the same entry, setting
     * the bank icon from the nick with the "32/" size segment and the display name. A null result,
     * when no code matches, removes the entry from the sanitised list.
     */
    private QuickCheckout.QuickPaymentMode updateNetBankingData(QuickCheckout.QuickPaymentMode data, List<PaymentOption> paymentOptions) {
        for (PaymentOption paymentOption : paymentOptions) {
            if (paymentOption.getCode() == data.getCode()) {
                data.setIconURL(BankImageUrl.getUrlFromKey(paymentOption.getNick(), "32/"));
                data.setName(paymentOption.getDisplay());
                return data;
            }
        }
        return null;
    }

    /**
     * Matches the same way as net banking, but takes the icon from the wallet URL helper with no
     * size segment.
     */
    private QuickCheckout.QuickPaymentMode updateWalletData(QuickCheckout.QuickPaymentMode data, List<PaymentOption> paymentOptions) {
        for (PaymentOption paymentOption : paymentOptions) {
            if (paymentOption.getCode() == data.getCode()) {
                data.setIconURL(WalletImageUrl.getUrlFromKey(paymentOption.getNick()));
                data.setName(paymentOption.getDisplay());
                return data;
            }
        }
        return null;
    }

    /**
     * Takes the name from getSanitizedName instead of getDisplay, unlike the bank and wallet
     * cases.
     */
    private QuickCheckout.QuickPaymentMode updatePayLaterData(QuickCheckout.QuickPaymentMode data, List<PaymentOption> paymentOptions) {
        for (PaymentOption paymentOption : paymentOptions) {
            if (paymentOption.getCode() == data.getCode()) {
                data.setIconURL(PayLaterImageUrl.getUrlFromKey(paymentOption.getNick()));
                data.setName(paymentOption.getSanitizedName());
                return data;
            }
        }
        return null;
    }

    /**
     * Matches an app's id against the entry's id with equals and copies only the base64 icon. The
     * entry is dropped when no app in upiApps has that id.
     */
    private QuickCheckout.QuickPaymentMode updateUPIIntentData(QuickCheckout.QuickPaymentMode data, List<CFUPIApp> upiApps) {
        for (CFUPIApp upiApp : upiApps) {
            if(upiApp.getAppId().equals(data.getId())) {
                data.setBase64Icon(upiApp.getBase64Icon());
                return data;
            }
        }
        return null;
    }

    public void getQuickCheckoutData(List<CFPaymentModes> configuredPaymentModes,
                                     PaymentModes paymentModes,
                                     OrderDetails orderDetails,
                                     List<CFUPIApp> upiApps,
                                     QuickCheckoutDAO.QuickCheckoutListener listener,
                                     CFSession.Environment environment) {
        // Both the storage read and the sanitising run inside the task, so neither blocks the
        // calling thread.
        executorService.execute(() -> {
            listener.onDataFetched(sanitiseQuickCheckout(CFUIPersistence.getInstance().getQuickCheckoutData(environment),
                    configuredPaymentModes, paymentModes, upiApps),
                    orderDetails,
                    upiApps);
        });
    }

    /**
     * Returns a new container that keeps the surviving entries in stored order; those entries are
     * the original objects, updated in place. Example: configured [NB, CARD] with a stored
     * NET_BANKING code 7 that is absent from the net banking options and a stored CARD entry gives
     * one entry, the CARD.
     */
    public QuickCheckout sanitiseQuickCheckout(QuickCheckout quickCheckout,
                                               List<CFPaymentModes> configuredPaymentModes,
                                               PaymentModes paymentModes,
                                               List<CFUPIApp> upiApps) {
        QuickCheckout newQuickCheckout = new QuickCheckout();
        for (QuickCheckout.QuickPaymentMode data : quickCheckout.getQuickPaymentModes()) {
            QuickCheckout.QuickPaymentMode updatedData = getValidatedPaymentMode(data, configuredPaymentModes, paymentModes, upiApps);
            if (updatedData != null) {
                newQuickCheckout.getQuickPaymentModes().add(updatedData);
            }
        }
        return newQuickCheckout;
    }

    /**
     * Nothing happens unless the payment was flagged to be saved.
     */
    public void sendPaymentDataForQuickCheckout(PaymentInitiationData data, CFSession.Environment environment) {
        if (data.isSaveMethod()) {
            // Reads the last transaction status from CFPersistence, so it must run after that
            // status has been recorded as SUCCESS.
            if(CFPersistence.getInstance().getStatus() != TxnState.SUCCESS) {
                return;
            }
            // Only these five modes are stored. Card, EMI and QR payments are never saved here,
            // even though sanitising would keep a stored card entry.
            if(data.getPaymentMode() != PaymentMode.UPI_INTENT &&
                    data.getPaymentMode() != PaymentMode.UPI_COLLECT &&
                    data.getPaymentMode() != PaymentMode.NET_BANKING &&
                    data.getPaymentMode() != PaymentMode.WALLET &&
                    data.getPaymentMode() != PaymentMode.PAY_LATER) {
                return;
            }
            QuickCheckout.QuickPaymentMode mode = new QuickCheckout.QuickPaymentMode();
            mode.setPaymentMode(data.getPaymentMode());
            mode.setIconURL(data.getImageURL());
            mode.setCode(data.getCode());
            mode.setId(data.getId());
            mode.setPhone(data.getPhoneNo());
            mode.setName(data.getName());
            // Read, append, write back. The list is stored per environment, so
            // getQuickCheckoutData only shows this entry when it is given the same environment.
            QuickCheckout quickCheckout = CFUIPersistence.getInstance().getQuickCheckoutData(environment);
            quickCheckout.addPaymentMode(mode);
            CFUIPersistence.getInstance().setQuickCheckoutData(quickCheckout, environment);
        }
    }

}
