/*
 * Runs a reconciliation request for a session and reports either a ReconResponse or a bare
 * failure, which carries no error object, to the caller. getConfigData creates a
 * ReconRequestHandler for the session on the shared executor, stores it so cancel can reach it,
 * and executes it with session headers and a connectivity check. A wrapper listener forwards each
 * outcome to the caller and then clears the stored handler.
 */
package com.cashfree.pg.core.hidden.repo;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.hidden.network.IReconResponseListener;
import com.cashfree.pg.core.hidden.network.ReconRequestHandler;
import com.cashfree.pg.core.hidden.network.response.models.ReconResponse;
import com.cashfree.pg.core.hidden.utils.CFNetworkUtil;
import com.cashfree.pg.network.INetworkChecks;

import java.util.Map;
import java.util.concurrent.ExecutorService;

public class ReconRepo {

    private final ExecutorService executorService;
    private final INetworkChecks networkChecks;
    private ReconRequestHandler reconRequestHandler;

    public ReconRepo(ExecutorService executorService, INetworkChecks networkChecks) {
        this.executorService = executorService;
        this.networkChecks = networkChecks;
    }

    public void cancel() {
        if (reconRequestHandler != null)
            reconRequestHandler.cancel();
    }

    public void getConfigData(final CFSession cfSession, final IReconResponseListener iReconResponseListener) {
        // Replaces any earlier handler without cancelling it.
        reconRequestHandler = ReconRequestHandler.GET(cfSession, executorService);

        INetworkDetails iNetworkDetails = new INetworkDetails() {
            @Override
            public Map<String, String> getDefaultHeaders() {
                return CFNetworkUtil.getHeaders(cfSession);
            }

            @Override
            public boolean isNetworkConnected() {
                return networkChecks.isNetworkConnected();
            }
        };

        // The wrapper's only extra work is clearing the field after forwarding. The caller's
        // listener is invoked without a null check, so it must be non-null.
        IReconResponseListener reconResponseListener
                = new IReconResponseListener() {
            @Override
            public void onSuccess(ReconResponse reconResponse) {
                iReconResponseListener.onSuccess(reconResponse);
                reconRequestHandler = null;
            }

            @Override
            public void onFailure() {
                iReconResponseListener.onFailure();
                reconRequestHandler = null;
            }
        };


        reconRequestHandler.execute(iNetworkDetails, reconResponseListener);
    }
}
