/*
 * Checks a payment's outcome by querying a recon repository and an order-status repository that
 * share the given executor and network checks. getOrderStatus turns an order-status reply into
 * OrderStatusResponseListener calls. getRecon asks the recon repo first and, only when that
 * request fails, falls back to an order-status query, turning either reply into complete, fail or
 * pending on a PollingListener. startRecon wraps getRecon in a CountDownTimer that polls every
 * five seconds until a final result arrives or the timeout runs out. The returned timer does
 * nothing until the caller starts it.
 */
package com.cashfree.pg.core.hidden.dao;

import android.os.CountDownTimer;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.hidden.network.IOrderStatusResponseListener;
import com.cashfree.pg.core.hidden.network.IReconResponseListener;
import com.cashfree.pg.core.hidden.network.response.models.OrderStatusResponse;
import com.cashfree.pg.core.hidden.network.response.models.ReconResponse;
import com.cashfree.pg.core.hidden.repo.OrderStatusRepo;
import com.cashfree.pg.core.hidden.repo.ReconRepo;
import com.cashfree.pg.core.hidden.utils.OrderStatus;
import com.cashfree.pg.core.hidden.utils.ValidationUtil;
import com.cashfree.pg.network.INetworkChecks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class PaymentVerificationDAO {
    private final OrderStatusRepo orderStatusRepo;
    private final ReconRepo reconRepo;

    public PaymentVerificationDAO(ExecutorService executorService, INetworkChecks networkUtil) {
        this.reconRepo = new ReconRepo(executorService, networkUtil);
        this.orderStatusRepo = new OrderStatusRepo(executorService, networkUtil);
    }

    /**
     * Error details are dropped here; the listener only learns that the lookup failed.
     */
    public void getOrderStatus(CFSession cfSession, OrderStatusResponseListener orderStatusResponseListener) {
        orderStatusRepo.getOrderStatus(cfSession, new IOrderStatusResponseListener() {
            @Override
            public void onFailure(CFErrorResponse errorResponse) {
                orderStatusResponseListener.onOrderStatusFailure();
            }

            @Override
            public void onSuccess(OrderStatusResponse orderStatusResponse) {
                orderStatusResponseListener.onOrderStatus(orderStatusResponse.getStatus());
            }
        });
    }

    public void getRecon(CFSession cfSession, PollingListener pollingListener) {
        IReconResponseListener iReconResponseListener = new IReconResponseListener() {
            @Override
            public void onSuccess(ReconResponse reconResponse) {
                // Only a SUCCESS recon state completes; other states that ValidationUtil reports
                // as terminal count as failure, and anything else keeps polling.
                if (reconResponse.getTxStatus() == TxnState.SUCCESS) {
                    pollingListener.onComplete();
                } else if (ValidationUtil.isTransactionTerminal(reconResponse.getTxStatus())) {
                    pollingListener.onFail();
                } else {
                    pollingListener.onPending();
                }
            }

            @Override
            public void onFailure() {
                // When recon itself fails, order status decides: a failed lookup stays pending, an
                // order that ValidationUtil still counts as valid stays pending, and any other
                // status is reported as complete.
                orderStatusRepo.getOrderStatus(cfSession, new IOrderStatusResponseListener() {
                    @Override
                    public void onFailure(CFErrorResponse errorResponse) {
                        pollingListener.onPending();
                    }

                    @Override
                    public void onSuccess(OrderStatusResponse orderStatusResponse) {
                        if (ValidationUtil.isOrderValid(orderStatusResponse.getStatus())) {
                            pollingListener.onPending();
                        } else {
                            pollingListener.onComplete();
                        }
                    }
                });
            }
        };

        reconRepo.getConfigData(cfSession, iReconResponseListener);
    }

    /**
     * reconTime is in minutes; for example 2 gives a 120000 ms timeout, which at the 5000 ms
     * interval allows about 24 polls.
     */
    public CountDownTimer startRecon(CFSession cfSession, int reconTime, PollingListener pollingListener) {
        //This value is in milliseconds
        long reconTimeout = TimeUnit.MINUTES.toMillis(reconTime);
        long reconInterval = TimeUnit.SECONDS.toMillis(5);

        return new CountDownTimer(reconTimeout, reconInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Both repos are cancelled before each new poll so a request left over from the
                // previous tick is stopped before getRecon issues the next one.
                reconRepo.cancel();
                orderStatusRepo.cancel();
                getRecon(cfSession, new PollingListener() {
                    @Override
                    public void onComplete() {
                        pollingListener.onComplete();
                        // This cancel() belongs to the timer and stops further ticks once a final
                        // result is known; a pending result leaves the timer running.
                        cancel();
                    }

                    @Override
                    public void onFail() {
                        pollingListener.onFail();
                        cancel();
                    }

                    @Override
                    public void onPending() {
                        pollingListener.onPending();
                    }
                });
            }

            @Override
            public void onFinish() {
                // On timeout the repos are cancelled but no listener method is called, so the
                // caller gets no final callback when polling simply runs out.
                orderStatusRepo.cancel();
                reconRepo.cancel();
            }
        };
    }

    /**
     * onComplete and onFail are final and stop the timer in startRecon; onPending lets polling
     * continue.
     */
    public interface PollingListener {
        void onComplete();

        void onFail();

        void onPending();
    }

    public interface OrderStatusResponseListener {
        void onOrderStatus(OrderStatus orderStatus);

        void onOrderStatusFailure();
    }

}
