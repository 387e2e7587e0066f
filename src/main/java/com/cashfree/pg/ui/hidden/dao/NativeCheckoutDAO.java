/*
 * Connects the checkout UI to the payment core. It fetches payment config through ConfigRepo, and
 * fetches and deletes saved cards through the core gateway service, passing results to the
 * caller's listeners. On config success it takes three steps in order: it rejects a response with
 * no payment modes, drops enabled modes that have no options, and reshapes the net-banking and
 * pay-later option lists. It then passes the config and the remaining modes on. Failures are
 * logged to analytics with their code and message before being forwarded, and clear cancels both
 * repos.
 */
package com.cashfree.pg.ui.hidden.dao;

import com.cashfree.pg.core.api.CFCorePaymentGatewayService;
import com.cashfree.pg.core.api.card.vault.DeleteSavedCardResponse;
import com.cashfree.pg.core.api.card.vault.SavedCardsResponse;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.IConfigResponseListener;
import com.cashfree.pg.core.hidden.network.ISavedCardDeleteResponseListener;
import com.cashfree.pg.core.hidden.network.ISavedCardsResponseListener;
import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse;
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentModes;
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentOption;
import com.cashfree.pg.core.hidden.repo.ConfigRepo;
import com.cashfree.pg.core.hidden.repo.ReconRepo;
import com.cashfree.pg.core.hidden.utils.CFPaymentModes;
import com.cashfree.pg.network.INetworkChecks;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.hidden.persistence.CFUIPersistence;
import com.cashfree.pg.ui.hidden.utils.Constants;
import com.cashfree.pg.ui.hidden.utils.ConversionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class NativeCheckoutDAO {

    private final ConfigRepo configRepo;
    private final ReconRepo reconRepo;

    public NativeCheckoutDAO(ExecutorService executorService, INetworkChecks networkChecks) {
        configRepo = new ConfigRepo(executorService, networkChecks);
        reconRepo = new ReconRepo(executorService, networkChecks);
    }

    /**
     * String.compareTo is case-sensitive, so names starting with uppercase letters sort before
     * lowercase ones.
     */
    private static int compareBySanitizedName(PaymentOption a, PaymentOption b) {
        return a.getSanitizedName().compareTo(b.getSanitizedName());
    }

    /**
     * Changes the set in place, keeping a mode only if its option list is non-empty; for example,
     * enabled {UPI, CARD} with no card options leaves {UPI}. LinkedHashSet keeps the remaining
     * modes in their enabled order, and modes not tested here pass through unchanged.
     */
    private void removeEmptyPaymentModes(ConfigResponse configResponse, LinkedHashSet<CFPaymentModes> phase1Modes) {
        PaymentModes paymentModes = configResponse.getPaymentModes();
        if (phase1Modes.contains(CFPaymentModes.CARD) && paymentModes.getCard().isEmpty()) {
            phase1Modes.remove(CFPaymentModes.CARD);
        }

        if (phase1Modes.contains(CFPaymentModes.NB) && paymentModes.getNetBanking().isEmpty()) {
            phase1Modes.remove(CFPaymentModes.NB);
        }

        if (phase1Modes.contains(CFPaymentModes.WALLET) && paymentModes.getWallet().isEmpty()) {
            phase1Modes.remove(CFPaymentModes.WALLET);
        }

        if (phase1Modes.contains(CFPaymentModes.PAY_LATER) && paymentModes.getPayLater().isEmpty()) {
            phase1Modes.remove(CFPaymentModes.PAY_LATER);
        }

        if (phase1Modes.contains(CFPaymentModes.UPI) && paymentModes.getUpi().isEmpty()) {
            phase1Modes.remove(CFPaymentModes.UPI);
        }

        if(phase1Modes.contains(CFPaymentModes.EMI) && paymentModes.getEMI().isEmpty()) {
            phase1Modes.remove(CFPaymentModes.EMI);
        }

        if(phase1Modes.contains(CFPaymentModes.PAYPAL) && paymentModes.getPaypal().isEmpty()) {
            phase1Modes.remove(CFPaymentModes.PAYPAL);
        }
    }

    /**
     * A null error still logs the event, with an empty map.
     */
    private void sendEventToAnalytics(UserEvents userEvent, CFErrorResponse cfErrorResponse) {
        HashMap<String, String> errorMap = new HashMap<>();

        if (cfErrorResponse != null) {
            errorMap.put("error_code", cfErrorResponse.getCode());
            errorMap.put("error_message", cfErrorResponse.getMessage());
        }

        AnalyticsUtil.addEvent(userEvent, errorMap);
    }

    /**
     * Banks whose nick is a key in Constants.nbArray come first, in response order, named from
     * that map. The rest lose a trailing word "bank" from their display name and are sorted by the
     * result. The response's own list is refilled in place, so the config keeps the same list
     * instance.
     */
    private void transformNB(ConfigResponse configResponse) {
        List<PaymentOption> nbPayments = configResponse.getPaymentModes().getNetBanking();
        List<PaymentOption> listCopy = new ArrayList<>(nbPayments);

        Map<String, String> listWithNicks = Constants.nbArray;
        ArrayList<PaymentOption> nickMatchedList = new ArrayList<>();

        for (PaymentOption loop : nbPayments) {
            if (listWithNicks.containsKey(loop.getNick())) {
                loop.setSanitizedName(listWithNicks.get(loop.getNick()));
                nickMatchedList.add(loop);
                // Removal happens on the copy, not the list being iterated, which would throw
                // ConcurrentModificationException.
                listCopy.remove(loop);
            } else {
                String[] separate = loop.getDisplay().split(" ");
                // A single word, or a last word other than "bank" in any case, keeps the full
                // display name; "Axis Bank" becomes "Axis" but "Bank" alone stays "Bank".
                if (separate.length == 1 || !separate[separate.length - 1].equalsIgnoreCase("bank")) {
                    loop.setSanitizedName(loop.getDisplay());
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < separate.length - 1; i++) {
                    if (i != 0) builder.append(" ");
                    builder.append(separate[i]);
                }
                loop.setSanitizedName(builder.toString());
            }
        }

        // Only unmatched banks are sorted; for example, unmatched "Zeta Bank", then matched Y,
        // then unmatched "Alpha" end up as Y, "Alpha", "Zeta".
        Collections.sort(listCopy, NativeCheckoutDAO::compareBySanitizedName);
        nickMatchedList.addAll(listCopy);

        nbPayments.clear();
        nbPayments.addAll(nickMatchedList);
    }

    /**
     * Drops the option whose nick is "epaylater" and strips a trailing "paylater" or "pay later"
     * (any case) from the other names, so "Foo PayLater" and "Foo Pay Later" both become "Foo".
     * Response order is kept and the list is refilled in place.
     */
    private void transformPayLater(ConfigResponse configResponse) {
        List<PaymentOption> payLaterModes = configResponse.getPaymentModes().getPayLater();
        List<PaymentOption> loopCopy = new ArrayList<>(payLaterModes);
        for (PaymentOption loop : payLaterModes) {
            if (loop.getNick().equals("epaylater")) {
                loopCopy.remove(loop);
                continue;
            } else {
                String[] separate = loop.getDisplay().split(" ");
                // The one-word suffix is tested first. The length checks leave a name that is only
                // the suffix, such as "Pay Later" (two words, not more than two), with its full
                // display text.
                if (separate.length > 1 && separate[separate.length - 1].equalsIgnoreCase("paylater")) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < separate.length - 1; i++) {
                        if (i != 0) builder.append(" ");
                        builder.append(separate[i]);
                    }
                    loop.setSanitizedName(builder.toString());
                } else if (separate.length > 2 && separate[separate.length - 2].equalsIgnoreCase("pay")
                        && separate[separate.length - 1].equalsIgnoreCase("later")) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < separate.length - 2; i++) {
                        if (i != 0) builder.append(" ");
                        builder.append(separate[i]);
                    }
                    loop.setSanitizedName(builder.toString());
                } else {
                    loop.setSanitizedName(loop.getDisplay());
                }
            }
        }
        payLaterModes.clear();
        payLaterModes.addAll(loopCopy);
    }

    public void clear() {
        configRepo.cancel();
        reconRepo.cancel();
    }

    /**
     * Only failures are logged to analytics; success goes straight to the listener. The session
     * comes from the given payment object.
     */
    public void deleteSavedCard(CFDropCheckoutPayment cfNativeCheckoutPayment, String instrumentId, DeleteSavedCardResponseListener cardDeleteResponseListener) {
        ISavedCardDeleteResponseListener iSavedCardDeleteResponseListener = new ISavedCardDeleteResponseListener() {
            @Override
            public void onFailure(CFErrorResponse cfErrorResponse) {
                sendEventToAnalytics(UserEvents.cfevent_saved_card_delete_error, cfErrorResponse);
                cardDeleteResponseListener.onSavedCardDeleteFailure(cfErrorResponse);
            }

            @Override
            public void onSuccess(DeleteSavedCardResponse deleteSavedCardResponse) {
                cardDeleteResponseListener.onSavedCardDeleteSuccess(deleteSavedCardResponse);
            }
        };
        CFCorePaymentGatewayService.getInstance().deleteSavedCard(cfNativeCheckoutPayment.getCfSession(), instrumentId, iSavedCardDeleteResponseListener);
    }

    public CFDropCheckoutPayment getCFNativeCheckoutPayment() {
        return CFUIPersistence.getInstance().getCheckoutPayment();
    }

    /**
     * Enabled modes come from the persisted checkout payment, not from iNativeCheckoutPayment,
     * which is only passed to the repo.
     */
    public void getConfigData(CFDropCheckoutPayment iNativeCheckoutPayment, ConfigResponseListener configResponseListener) {
        LinkedHashSet<CFPaymentModes> cfPaymentModes =
                ConversionUtils.getCFPaymentModes(CFUIPersistence.getInstance().getCheckoutPayment().getCfuiPaymentModes().getEnabledPaymentModes());
        IConfigResponseListener configRepoListener = new IConfigResponseListener() {
            @Override
            public void onSuccess(ConfigResponse configResponse) {
                // Routed through this listener's own onFailure, so a config without payment modes
                // is logged and forwarded like any other failure.
                if (configResponse.getPaymentModes() == null) {
                    CFErrorResponse errorResponse = CFUtil.getResponseFromError(CFUtil.getFailedResponse("no payment_modes are enabled."));
                    onFailure(errorResponse);
                    return;
                }
                // Pruning first means transformResponse only reshapes the lists of modes still
                // offered; the set is then copied to a list in its insertion order.
                removeEmptyPaymentModes(configResponse, cfPaymentModes);
                transformResponse(configResponse, cfPaymentModes);
                configResponseListener.onSuccess(configResponse, new ArrayList<>(cfPaymentModes));
            }

            @Override
            public void onFailure(CFErrorResponse cfErrorResponse) {
                sendEventToAnalytics(UserEvents.cfevent_payment_initiation_error, cfErrorResponse);
                configResponseListener.onFailure(cfErrorResponse);
            }
        };
        // Set before getConfigData, so the repo already holds the enabled modes when the request
        // is made.
        configRepo.setPaymentModes(ConversionUtils.getEnableModes(cfPaymentModes));
        configRepo.getConfigData(iNativeCheckoutPayment, configRepoListener);
    }

    /**
     * Same pattern as deleteSavedCard: a failure is logged and then forwarded, and success is
     * forwarded unchanged.
     */
    public void getSavedCards(CFDropCheckoutPayment cfNativeCheckoutPayment, FetchSavedCardsResponseListener savedCardsResponseListener) {
        ISavedCardsResponseListener iSavedCardsResponseListener = new ISavedCardsResponseListener() {
            @Override
            public void onFailure(CFErrorResponse cfErrorResponse) {
                sendEventToAnalytics(UserEvents.cfevent_saved_card_fetch_error, cfErrorResponse);
                savedCardsResponseListener.onSavedCardsFetchFailure(cfErrorResponse);
            }

            @Override
            public void onSuccess(SavedCardsResponse savedCardsResponse) {
                savedCardsResponseListener.onSavedCardsFetchSuccess(savedCardsResponse);
            }
        };
        CFCorePaymentGatewayService.getInstance().fetchSavedCards(cfNativeCheckoutPayment.getCfSession(), iSavedCardsResponseListener);
    }

    /**
     * Each transform runs only if its mode is in the given set, and both change the config's
     * option lists in place.
     */
    public void transformResponse(ConfigResponse configResponse, Set<CFPaymentModes> cfPaymentModes) {
        if (cfPaymentModes.contains(CFPaymentModes.NB)) {
            transformNB(configResponse);
        }

        if(cfPaymentModes.contains(CFPaymentModes.PAY_LATER)) {
            transformPayLater(configResponse);
        }
    }

    /**
     * onSuccess receives only the modes left after pruning, in their enabled order.
     */
    public interface ConfigResponseListener {
        void onSuccess(ConfigResponse configResponse, List<CFPaymentModes> cfPaymentModeList);

        void onFailure(CFErrorResponse cfErrorResponse);
    }

    public interface FetchSavedCardsResponseListener {
        void onSavedCardsFetchSuccess(SavedCardsResponse savedCardsResponse);

        void onSavedCardsFetchFailure(CFErrorResponse cfErrorResponse);
    }

    public interface DeleteSavedCardResponseListener {
        void onSavedCardDeleteSuccess(DeleteSavedCardResponse deleteSavedCardResponse);

        void onSavedCardDeleteFailure(CFErrorResponse cfErrorResponse);
    }
}
