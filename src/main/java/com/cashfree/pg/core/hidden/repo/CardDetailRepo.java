/*
 * Runs card detail lookups over the network and tracks the latest lookup's handler so cancel can
 * stop it. getCardDetails builds a CardDetailRequest from the card detail and mode, creates a GET
 * handler on the shared executor and stores it as current. It then executes the handler with a
 * JSON content-type header and a connectivity check from INetworkChecks. A wrapper listener
 * forwards the outcome to the optional caller listener and then clears the stored handler.
 */
package com.cashfree.pg.core.hidden.repo;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.hidden.network.CardDetailRequestHandler;
import com.cashfree.pg.core.hidden.network.ICardDetailNetworkResponseListener;
import com.cashfree.pg.core.hidden.payment.model.request.CardDetailRequest;
import com.cashfree.pg.core.hidden.utils.CardDetailMode;
import com.cashfree.pg.network.INetworkChecks;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class CardDetailRepo {
    private final ExecutorService executorService;
    private final INetworkChecks networkChecks;
    /**
     * Holds the handler of the most recent request, or null when idle. A new getCardDetails call
     * overwrites it without cancelling the previous request.
     */
    private CardDetailRequestHandler detailRequestHandler;

    public CardDetailRepo(ExecutorService executorService, INetworkChecks networkChecks) {
        this.executorService = executorService;
        this.networkChecks = networkChecks;
    }

    private IConversion getCardDetailRequest(String cardDetail, CardDetailMode cardDetailMode) {
        return new CardDetailRequest(cardDetail, cardDetailMode);
    }

    public void cancel() {
        if (detailRequestHandler != null) {
            detailRequestHandler.cancel();
            // Nulling the field means a repeated cancel does nothing until the next getCardDetails
            // call.
            detailRequestHandler = null;
        }
    }

    public void getCardDetails(String cardDetail, CardDetailMode cardDetailMode, CFSession cfSession, ICardDetailNetworkResponseListener cardDetailNetworkResponseListener) {
        final CardDetailRequestHandler handler = CardDetailRequestHandler.GET(cfSession, getCardDetailRequest(cardDetail, cardDetailMode), executorService);
        // The local copy lets the callbacks check whether a newer call has since replaced this
        // handler. Clearing only on a match stops a late callback from an older request from
        // dropping the newer handler.
        detailRequestHandler = handler;
        INetworkDetails iNetworkDetails = new INetworkDetails() {
            @Override
            public Map<String, String> getDefaultHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Only Content-Type is sent here; the other repos build their headers from the
                // session through CFNetworkUtil.
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public boolean isNetworkConnected() {
                return networkChecks.isNetworkConnected();
            }
        };

        // Forwards to the caller's listener only when one was given. The handler is cleared after
        // forwarding on both outcomes, if it is still the current one.
        detailRequestHandler.execute(iNetworkDetails, new ICardDetailNetworkResponseListener() {
            @Override
            public void onFailure(CFErrorResponse cfErrorResponse) {
                if (cardDetailNetworkResponseListener != null)
                    cardDetailNetworkResponseListener.onFailure(cfErrorResponse);
                if (detailRequestHandler == handler)
                    detailRequestHandler = null;
            }

            @Override
            public void onSuccess(String data) {
                if (cardDetailNetworkResponseListener != null)
                    cardDetailNetworkResponseListener.onSuccess(data);
                if (detailRequestHandler == handler)
                    detailRequestHandler = null;
            }
        });
    }

}
