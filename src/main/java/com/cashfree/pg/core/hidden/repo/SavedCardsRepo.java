/*
 * Runs the fetch and delete requests for a session's saved cards on the shared executor, and turns
 * each raw reply into a parsed response for the caller's listener. Each call builds a handler
 * through its GET factory and wraps the session headers and the injected connectivity check in an
 * INetworkDetails. It then passes both, with a network listener, to execute. The current handler
 * of each kind is kept in a field so cancel can stop it, and every callback path sets that field
 * back to null after notifying the caller. A reply that arrives but fails JSON parsing is reported
 * to the caller through onFailure, not onSuccess.
 */
package com.cashfree.pg.core.hidden.repo;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.card.vault.DeleteSavedCardResponse;
import com.cashfree.pg.core.api.card.vault.SavedCardsResponse;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.network.DeleteSavedCardHandler;
import com.cashfree.pg.core.hidden.network.FetchSavedCardsHandler;
import com.cashfree.pg.core.hidden.network.ISavedCardDeleteNetworkResponseListener;
import com.cashfree.pg.core.hidden.network.ISavedCardDeleteResponseListener;
import com.cashfree.pg.core.hidden.network.ISavedCardsNetworkResponseListener;
import com.cashfree.pg.core.hidden.network.ISavedCardsResponseListener;
import com.cashfree.pg.core.hidden.utils.CFNetworkUtil;
import com.cashfree.pg.network.INetworkChecks;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;

public class SavedCardsRepo {

    private final ExecutorService executorService;
    private final INetworkChecks networkChecks;
    /**
     * These hold the most recent in-flight request of each kind. A new call overwrites the field,
     * so cancel reaches only the latest one, and the callbacks reset the field to null once they
     * have reported.
     */
    private FetchSavedCardsHandler fetchSavedCardsHandler;
    private DeleteSavedCardHandler deleteSavedCardsHandler;

    public SavedCardsRepo(ExecutorService executorService, INetworkChecks iNetworkChecks) {
        this.executorService = executorService;
        this.networkChecks = iNetworkChecks;
    }

    /**
     * Stops whichever requests are still held. Either field may be null if nothing was started or
     * the last call has already completed.
     */
    public void cancel() {
        if (fetchSavedCardsHandler != null) {
            fetchSavedCardsHandler.cancel();
        }
        if (deleteSavedCardsHandler != null) {
            deleteSavedCardsHandler.cancel();
        }
    }

    public void deleteSavedCard(CFSession cfSession, String instrumentId, ISavedCardDeleteResponseListener savedCardDeleteResponseListener) {

        // The handler is stored before execute so that cancel can reach this request while it
        // runs.
        deleteSavedCardsHandler = DeleteSavedCardHandler.GET(instrumentId, cfSession, executorService);

        INetworkDetails networkDetails = new INetworkDetails() {
            @Override
            public Map<String, String> getDefaultHeaders() {
                // Headers are rebuilt from the session for each request, so they carry a request
                // id derived from that session's ID and environment.
                return CFNetworkUtil.getHeaders(cfSession);
            }

            @Override
            public boolean isNetworkConnected() {
                // Connectivity is delegated to the INetworkChecks given to the constructor.
                return networkChecks.isNetworkConnected();
            }
        };

        ISavedCardDeleteNetworkResponseListener savedCardDeleteNetworkResponseListener = new ISavedCardDeleteNetworkResponseListener() {
            @Override
            public void onFailure(CFErrorResponse cfErrorResponse) {
                savedCardDeleteResponseListener.onFailure(cfErrorResponse);
                // Cleared after notifying the caller, so a later cancel no longer targets this
                // finished request.
                deleteSavedCardsHandler = null;
            }

            @Override
            public void onSuccess(String rawResponse) {
                try {
                    DeleteSavedCardResponse savedCardsResponse = new DeleteSavedCardResponse(rawResponse);
                    savedCardDeleteResponseListener.onSuccess(savedCardsResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that cannot be parsed becomes a generic failure response, so the
                    // caller hears onFailure instead of onSuccess.
                    savedCardDeleteResponseListener.onFailure(CFUtil.getResponseFromError(CFUtil.getFailedResponse("Unable to parse saved cards")));
                }
                // Runs after both the parsed branch and the parse-failure branch.
                deleteSavedCardsHandler = null;
            }  
        };
        deleteSavedCardsHandler.execute(networkDetails, savedCardDeleteNetworkResponseListener);
    }

    public void getSavedCards(CFSession cfSession, ISavedCardsResponseListener savedCardsResponseListener) {

        fetchSavedCardsHandler = FetchSavedCardsHandler.GET(cfSession, executorService);

        INetworkDetails networkDetails = new INetworkDetails() {
            @Override
            public Map<String, String> getDefaultHeaders() {
                return CFNetworkUtil.getHeaders(cfSession);
            }

            @Override
            public boolean isNetworkConnected() {
                return networkChecks.isNetworkConnected();
            }
        };

        ISavedCardsNetworkResponseListener savedCardsNetworkResponseListener = new ISavedCardsNetworkResponseListener() {
            @Override
            public void onFailure(CFErrorResponse cfErrorResponse) {
                savedCardsResponseListener.onFailure(cfErrorResponse);
                fetchSavedCardsHandler = null;
            }

            @Override
            public void onSuccess(String rawResponse) {
                try {
                    SavedCardsResponse savedCardsResponse = new SavedCardsResponse(rawResponse);
                    savedCardsResponseListener.onSuccess(savedCardsResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                    savedCardsResponseListener.onFailure(CFUtil.getResponseFromError(CFUtil.getFailedResponse("Unable to parse saved cards")));
                }

                fetchSavedCardsHandler = null;
            }
        };

        // execute receives the header and connectivity provider plus the listener, and the reply
        // arrives later through that listener.
        fetchSavedCardsHandler.execute(networkDetails, savedCardsNetworkResponseListener);
    }
}
