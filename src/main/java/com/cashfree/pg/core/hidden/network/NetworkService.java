/*
 * Process-wide holder of one reusable network request object for each payment type and OTP action,
 * all built on the single executor and network details given to initialize. initialize must run
 * before getInstance returns anything but null. A second initialize call replaces the instance
 * with fresh request objects. Each payment, submitOTP and resendOTP method first records its
 * request in networkRequestMap under the request's identifier and then executes it with the shared
 * network details and the caller's ResponseListener. This register-then-execute order lets
 * cancelAllRequest reach every request started through this service.
 */
package com.cashfree.pg.core.hidden.network;

import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.hidden.network.request.BaseNetworkRequest;
import com.cashfree.pg.core.hidden.network.request.CardNetworkRequest;
import com.cashfree.pg.core.hidden.network.request.EMICardNetworkRequest;
import com.cashfree.pg.core.hidden.network.request.NativeResendOTPRequest;
import com.cashfree.pg.core.hidden.network.request.NativeSubmitOTPRequest;
import com.cashfree.pg.core.hidden.network.request.NetBankingNetworkRequest;
import com.cashfree.pg.core.hidden.network.request.PayLaterNetworkRequest;
import com.cashfree.pg.core.hidden.network.request.QRCodeNetworkRequest;
import com.cashfree.pg.core.hidden.network.request.UPICollectNetworkRequest;
import com.cashfree.pg.core.hidden.network.request.UPIIntentNetworkRequest;
import com.cashfree.pg.core.hidden.network.request.WalletNetworkRequest;
import com.cashfree.pg.core.hidden.payment.model.request.CardPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.EMICardPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.InitiatePaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.NativeResendRequest;
import com.cashfree.pg.core.hidden.payment.model.request.NativeSubmitRequest;
import com.cashfree.pg.core.hidden.payment.model.request.NetBankingPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.PayLaterPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.QRCodePaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.UPICollectPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.UPIIntentPaymentRequest;
import com.cashfree.pg.core.hidden.payment.model.request.WalletPaymentRequest;
import com.cashfree.pg.network.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public class NetworkService {

  /**
   * Set only by initialize; null until initialize has run.
   */
  private static NetworkService INSTANCE;

  /**
   * Requests started through this service, keyed by getIdentifier. Entries leave the map only
   * through cancelRequest, so a request that has finished stays here until a cancel removes it.
   */
  private final HashMap<String, BaseNetworkRequest> networkRequestMap = new HashMap<>();

  /**
   * The same executor is given to every request object below and can be read back by callers
   * through getExecutorService.
   */
  private final ExecutorService executorService;

  /**
   * Each request object is created once per instance and reused for every call of its flow, so two
   * card payments go through the same object.
   */
  private final CardNetworkRequest cardNetworkRequest;

  private final EMICardNetworkRequest emiCardNetworkRequest;

  private final NetBankingNetworkRequest netBankingNetworkRequest;

  private final QRCodeNetworkRequest qrCodeNetworkRequest;

  private final UPICollectNetworkRequest upiCollectNetworkRequest;

  private final UPIIntentNetworkRequest upiIntentNetworkRequest;

  private final WalletNetworkRequest walletNetworkRequest;

  private final PayLaterNetworkRequest payLaterNetworkRequest;

  private final NativeSubmitOTPRequest nativeSubmitOTPRequest;

  private final NativeResendOTPRequest nativeResendOTPRequest;

  /**
   * Passed to every execute call, so all flows share one set of network details.
   */
  private final INetworkDetails networkDetails;

  private NetworkService(ExecutorService executorService, INetworkDetails networkDetails) {
    this.executorService = executorService;
    cardNetworkRequest = new CardNetworkRequest(executorService);
    emiCardNetworkRequest = new EMICardNetworkRequest(executorService);
    netBankingNetworkRequest = new NetBankingNetworkRequest(executorService);
    qrCodeNetworkRequest = new QRCodeNetworkRequest(executorService);
    upiCollectNetworkRequest = new UPICollectNetworkRequest(executorService);
    upiIntentNetworkRequest = new UPIIntentNetworkRequest(executorService);
    walletNetworkRequest = new WalletNetworkRequest(executorService);
    payLaterNetworkRequest = new PayLaterNetworkRequest(executorService);
    nativeSubmitOTPRequest = new NativeSubmitOTPRequest(executorService);
    nativeResendOTPRequest = new NativeResendOTPRequest(executorService);
    this.networkDetails = networkDetails;
  }

  /**
   * Returns null when initialize has not yet been called.
   */
  public synchronized static NetworkService getInstance() {
    return INSTANCE;
  }

  public static void initialize(ExecutorService executorService,INetworkDetails networkDetails) {
    // Replaces any earlier instance without cancelling the requests tracked by it.
    INSTANCE = new NetworkService(executorService, networkDetails);
  }

  public void cancelAllRequest() {
    // Iterates over a copy because cancelRequest removes entries from networkRequestMap; removing
    // while iterating the live values view would throw ConcurrentModificationException.
    for (var request : new ArrayList<>(networkRequestMap.values())) {
      cancelRequest(request);
    }
  }

  public void cancelRequest(BaseNetworkRequest networkRequest) {
    if (networkRequest != null) {
      // The entry is removed by identifier before the request is cancelled; a null argument is
      // ignored entirely.
      networkRequestMap.remove(networkRequest.getIdentifier());
      networkRequest.cancel();
    }
  }

  public ExecutorService getExecutorService() {
    return executorService;
  }

  public void makeCardPaymentRequest(
    InitiatePaymentRequest<CardPaymentRequest> request,
    ResponseListener responseListener) {
    // Registering before executing lets a cancel issued while the call runs find this request.
    // Putting the same object again replaces its earlier entry if its identifier is unchanged.
    networkRequestMap.put(cardNetworkRequest.getIdentifier(), cardNetworkRequest);
    cardNetworkRequest.execute(request,networkDetails,responseListener);
  }

  public void makeEMICardPaymentRequest(
    InitiatePaymentRequest<EMICardPaymentRequest> request,
    ResponseListener responseListener) {
    // Same register-then-execute order as the card flow, on the EMI card request object.
    networkRequestMap.put(emiCardNetworkRequest.getIdentifier(), emiCardNetworkRequest);
    emiCardNetworkRequest.execute(request,networkDetails, responseListener);
  }

  public void makeNetBankingPaymentRequest(
    InitiatePaymentRequest<NetBankingPaymentRequest> request,
    ResponseListener responseListener) {
    networkRequestMap.put(netBankingNetworkRequest.getIdentifier(), netBankingNetworkRequest);
    netBankingNetworkRequest.execute(request,networkDetails, responseListener);
  }

  public void makePayLaterPaymentRequest(
    InitiatePaymentRequest<PayLaterPaymentRequest> request,
    ResponseListener responseListener) {
    networkRequestMap.put(payLaterNetworkRequest.getIdentifier(), payLaterNetworkRequest);
    payLaterNetworkRequest.execute(request,networkDetails, responseListener);
  }

  public void makeQRCodePaymentRequest(
    InitiatePaymentRequest<QRCodePaymentRequest> request,
    ResponseListener responseListener) {
    networkRequestMap.put(qrCodeNetworkRequest.getIdentifier(), qrCodeNetworkRequest);
    qrCodeNetworkRequest.execute(request,networkDetails, responseListener);
  }

  public void makeUPICollectPaymentRequest(
    InitiatePaymentRequest<UPICollectPaymentRequest> request,
    ResponseListener responseListener) {
    networkRequestMap.put(upiCollectNetworkRequest.getIdentifier(), upiCollectNetworkRequest);
    upiCollectNetworkRequest.execute(request,networkDetails, responseListener);
  }

  public void makeUPIIntentPaymentRequest(
    InitiatePaymentRequest<UPIIntentPaymentRequest> request,
    ResponseListener responseListener) {
    // UPI intent follows the same pattern, so it can be cancelled through cancelRequest or
    // cancelAllRequest.
    networkRequestMap.put(upiIntentNetworkRequest.getIdentifier(), upiIntentNetworkRequest);
    upiIntentNetworkRequest.execute(request,networkDetails, responseListener);
  }

  public void makeWalletCodePaymentRequest(
    InitiatePaymentRequest<WalletPaymentRequest> request,
    ResponseListener responseListener) {
    // The wallet request object is reused here despite the method's name.
    networkRequestMap.put(walletNetworkRequest.getIdentifier(), walletNetworkRequest);
    walletNetworkRequest.execute(request,networkDetails, responseListener);
  }

  public void resendOTP(NativeResendRequest request, ResponseListener responseListener) {
    // OTP actions are tracked and cancellable in exactly the same way as payment requests.
    networkRequestMap.put(nativeResendOTPRequest.getIdentifier(), nativeResendOTPRequest);
    nativeResendOTPRequest.execute(request, networkDetails, responseListener);
  }

  public void submitOTP(NativeSubmitRequest request, ResponseListener responseListener) {
    // Submitting an OTP reuses the single submit request object, so a new submit goes through the
    // same object as the previous one.
    networkRequestMap.put(nativeSubmitOTPRequest.getIdentifier(), nativeSubmitOTPRequest);
    nativeSubmitOTPRequest.execute(request, networkDetails, responseListener);
  }
}
