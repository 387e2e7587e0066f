/*
 * Fetches the saved cards for a CFSession and relays the raw response string or an error to an
 * ISavedCardsNetworkResponseListener. GET builds the handler, and execute stores the listener and
 * starts FetchSavedCardsNetworkRequest with this object as its ResponseListener. Parse failures,
 * exhausted retries and exceptions during success delivery all call onFailure with null. Only a
 * parsed error body or a lost connection yields a real CFErrorResponse. The listener is used
 * without a null check, so execute needs a non-null listener.
 */
package com.cashfree.pg.core.hidden.network;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.network.request.FetchSavedCardsNetworkRequest;
import com.cashfree.pg.network.ResponseListener;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class FetchSavedCardsHandler implements ResponseListener {
  private static final String TAG = FetchSavedCardsHandler.class.getName();
  private final CFSession cfSession;
  private final FetchSavedCardsNetworkRequest fetchSavedCardsNetworkRequest;
  private ISavedCardsNetworkResponseListener savedCardsResponseListener;

  private FetchSavedCardsHandler(CFSession cfSession,ExecutorService executorService) {
    this.cfSession = cfSession;
    fetchSavedCardsNetworkRequest = new FetchSavedCardsNetworkRequest(executorService);
  }

  public static FetchSavedCardsHandler GET(CFSession cfSession,ExecutorService executorService) {
    return new FetchSavedCardsHandler(cfSession,executorService);
  }

  public void cancel() {
    fetchSavedCardsNetworkRequest.cancel();
  }

  public void execute(INetworkDetails networkDetails, ISavedCardsNetworkResponseListener savedCardsResponseListener) {
    this.savedCardsResponseListener = savedCardsResponseListener;
    // The listener must be assigned before the request starts, since every callback reads this
    // field.
    fetchSavedCardsNetworkRequest.execute(cfSession,networkDetails,this);
  }

  @Override
  public void onError(byte[] data) {
    try {
      var string = new String(data);
      CFLoggerService.getInstance().e(TAG,"onError : "+string);
      // A null or non-JSON error body throws here and becomes a null failure.
      savedCardsResponseListener.onFailure(CFUtil.getResponseFromError(new JSONObject(string)));
    } catch (Exception e) {
      CFLoggerService.getInstance().e(TAG,"onError : "+e.getMessage());
      savedCardsResponseListener.onFailure(null);
    }
  }

  @Override
  public void onErrorAfterRetry() {
    // No error detail is available after retries, so null is passed.
    savedCardsResponseListener.onFailure(null);
  }

  @Override
  public void onFinish() {

  }

  @Override
  public void onNetworkNotConnected() {
    savedCardsResponseListener.onFailure(CFUtil.getResponseFromError(CFUtil.getNoInternetJSON()));
  }

  @Override
  public void onRequestCancelled() {

  }

  @Override
  public void onResponse(byte[] data) {
    try {
      var string = new String(data);
      // If the listener throws, the catch reports a null failure as well.
      savedCardsResponseListener.onSuccess(string);
    } catch (Exception e) {
      CFLoggerService.getInstance().e(TAG,"onResponse : "+e.getMessage());
      savedCardsResponseListener.onFailure(null);
    }
  }

  @Override
  public void onStart() {

  }
}
