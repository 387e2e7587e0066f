/*
 * Runs one card-detail network call for a session and turns the network layer's byte-array
 * callbacks into either a string success or a CFErrorResponse failure on an
 * ICardDetailNetworkResponseListener. A caller builds it with GET, then calls execute, which
 * stores the listener and hands this object to CardDetailNetworkRequest as its ResponseListener.
 * cancel forwards to that same request. Every callback checks the listener for null before calling
 * it, so passing a null listener to execute only silences the results.
 */
package com.cashfree.pg.core.hidden.network;

import com.cashfree.pg.base.IConversion;
import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.request.CardDetailNetworkRequest;
import com.cashfree.pg.network.ResponseListener;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class CardDetailRequestHandler implements ResponseListener {

  private final CFSession session;
  private final IConversion cardDetailRequest;
  private final CardDetailNetworkRequest networkRequest;
  /**
   * Set by execute, not by the constructor, so it stays null until execute runs.
   */
  private ICardDetailNetworkResponseListener listener;

  private CardDetailRequestHandler(CFSession session, IConversion cardDetailRequest,ExecutorService executorService) {
    this.session = session;
    this.cardDetailRequest = cardDetailRequest;
    networkRequest = new CardDetailNetworkRequest(executorService);
  }

  public static CardDetailRequestHandler GET(CFSession session, IConversion request,ExecutorService executorService) {
    return new CardDetailRequestHandler(session, request, executorService);
  }

  public void cancel() {
    networkRequest.cancel();
  }

  public void execute(INetworkDetails networkDetails,ICardDetailNetworkResponseListener listener) {
    this.listener = listener;
    // The listener is stored before the request starts, because any callback from the request
    // reads this field.
    networkRequest.execute(session, cardDetailRequest, networkDetails,this);
  }

  @Override
  public void onError(byte[] data) {
    try {
      var string = new String(data);
      CFLoggerService.getInstance().e(CardDetailRequestHandler.class.getSimpleName(),"onError : "+string);
      // A body that is not valid JSON, or a null array, throws here and is handled by the catch
      // branch below.
      CFErrorResponse errorResponse = CFUtil.getResponseFromError(new JSONObject(string));
      if (listener!=null){
        listener.onFailure(errorResponse);
      }
      // The failure event goes to analytics only when the body parsed, and only after the listener
      // has been told.
      AnalyticsUtil.addEvent(UserEvents.CARD_DETAIL_API_FAILURE,CFUtil.getMapFromCFErrorResponse(errorResponse));
    } catch (Exception e) {
      CFLoggerService.getInstance().e(CardDetailRequestHandler.class.getSimpleName(),"onError : "+e.getMessage());
      if (listener!=null) {
        // Falls back to an error response built from an empty JSON object, so the listener still
        // gets a failure.
        listener.onFailure(CFUtil.getResponseFromError(new JSONObject()));
      }
    }
  }

  @Override
  public void onErrorAfterRetry() {
    if (listener!=null) {
      listener.onFailure(CFUtil.getResponseFromError(CFUtil.getResponseFromErrorAfterRetry("")));
    }
  }

  @Override
  public void onFinish() {

  }

  @Override
  public void onNetworkNotConnected() {
    if (listener!=null) {
      listener.onFailure(CFUtil.getResponseFromError(CFUtil.getNoInternetJSON()));
    }
  }

  @Override
  public void onRequestCancelled() {

  }

  @Override
  public void onResponse(byte[] data) {
    try {
      // The bytes are decoded with the platform default charset and passed on unparsed.
      var string = new String(data);
      if (listener!=null) {
        listener.onSuccess(string);
      }
    } catch (Exception e) {
      CFLoggerService.getInstance().e(
        CardDetailRequestHandler.class.getSimpleName(),
        "onResponse :" + "Exception " + e.getMessage()
      );
      if (listener!=null) {
        listener.onFailure(CFUtil.getResponseFromError(new JSONObject()));
      }
    }
  }

  @Override
  public void onStart() {
  }
}
