/*
 * Runs the call that deletes the saved card identified by an instrument ID within a CFSession, and
 * relays the outcome to an ISavedCardDeleteNetworkResponseListener. GET builds the handler, and
 * execute stores the listener and starts DeleteSavedCardsNetworkRequest with this object as its
 * ResponseListener. On success the listener gets the raw body string. On failure it gets a parsed
 * CFErrorResponse, or a built no-internet response. When parsing fails, when retries run out, or
 * when success delivery throws, it gets null, so the listener must accept a null error.
 */
package com.cashfree.pg.core.hidden.network;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.network.request.DeleteSavedCardsNetworkRequest;
import com.cashfree.pg.network.ResponseListener;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class DeleteSavedCardHandler implements ResponseListener {
  /**
   * Uses the fully qualified class name as the log tag.
   */
  private static final String TAG = DeleteSavedCardHandler.class.getName();
  private final CFSession cfSession;
  private final String instrumentID;
  private final DeleteSavedCardsNetworkRequest deleteSavedCardsNetworkRequest;
  private ISavedCardDeleteNetworkResponseListener savedCardsDeleteNetworkResponseListener;

  private DeleteSavedCardHandler(String instrumentID, CFSession cfSession,ExecutorService executorService) {
    this.cfSession = cfSession;
    this.instrumentID = instrumentID;
    deleteSavedCardsNetworkRequest = new DeleteSavedCardsNetworkRequest(executorService);
  }

  public static DeleteSavedCardHandler GET(String instrumentID, CFSession cfSession,ExecutorService executorService) {
    return new DeleteSavedCardHandler(instrumentID, cfSession, executorService);
  }

  public void cancel() {
    deleteSavedCardsNetworkRequest.cancel();
  }

  public void execute(INetworkDetails networkDetails, ISavedCardDeleteNetworkResponseListener savedCardsDeleteNetworkResponseListener) {
    this.savedCardsDeleteNetworkResponseListener = savedCardsDeleteNetworkResponseListener;
    // The instrument ID given to GET is passed with each execute; the same handler deletes the
    // same card each time.
    deleteSavedCardsNetworkRequest.execute(cfSession, instrumentID, networkDetails, this);
  }

  @Override
  public void onError(byte[] data) {
    try {
      var string = new String(data);
      CFLoggerService.getInstance().e(TAG,"onError : "+string);
      // Parsing throws on a null or non-JSON body, which leads to the null failure below.
      savedCardsDeleteNetworkResponseListener.onFailure(
        CFUtil.getResponseFromError(new JSONObject(string))
      );
    } catch (Exception e) {
      CFLoggerService.getInstance().e(TAG,"onError : "+e.getMessage());
      savedCardsDeleteNetworkResponseListener.onFailure(null);
    }
  }

  @Override
  public void onErrorAfterRetry() {
    // Exhausted retries carry no error detail; the listener receives null.
    savedCardsDeleteNetworkResponseListener.onFailure(null);
  }

  @Override
  public void onFinish() {
  }

  @Override
  public void onNetworkNotConnected() {
    // The one failure path here that always delivers a non-null CFErrorResponse.
    savedCardsDeleteNetworkResponseListener.onFailure(CFUtil.getResponseFromError(CFUtil.getNoInternetJSON()));
  }

  @Override
  public void onRequestCancelled() {
  }

  @Override
  public void onResponse(byte[] data) {
    try {
      var string = new String(data);
      // If onSuccess throws, the catch then reports a null failure to the same listener.
      savedCardsDeleteNetworkResponseListener.onSuccess(string);
    } catch (Exception e) {
      CFLoggerService.getInstance().e(TAG,"onResponse : "+e.getMessage());
      savedCardsDeleteNetworkResponseListener.onFailure(null);
    }
  }

  @Override
  public void onStart() {
  }
}
