/*
 * Runs the order-config network call for a CFPayment and relays the results as a raw string or a
 * CFErrorResponse to an IConfigNetworkResponseListener. The handler also records analytics events:
 * initiated on start, successful after a delivered response, and failure when an error body
 * parses. GET builds the handler, and execute stores the listener before starting
 * ConfigNetworkRequest with this object as its ResponseListener. No callback here checks the
 * listener for null, so execute needs a non-null listener before any callback can arrive.
 */
package com.cashfree.pg.core.hidden.network;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.request.ConfigNetworkRequest;
import com.cashfree.pg.network.ResponseListener;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class ConfigRequestHandler implements ResponseListener {
  private final CFPayment cfPayment;
  private final ConfigNetworkRequest configRequest;
  private IConfigNetworkResponseListener configResponseListener;

  private ConfigRequestHandler(CFPayment cfPayment,ExecutorService executorService) {
    this.cfPayment = cfPayment;
    configRequest = new ConfigNetworkRequest(executorService);
  }

  public static ConfigRequestHandler GET(CFPayment request,ExecutorService executorService) {
    return new ConfigRequestHandler(request, executorService);
  }

  public void cancel() {
    configRequest.cancel();
  }

  public void execute(String baseURL,INetworkDetails networkDetails,IConfigNetworkResponseListener configResponseListener) {
    this.configResponseListener = configResponseListener;
    // The base URL passes straight through to the request, together with the payment and network
    // details.
    configRequest.execute(baseURL, cfPayment, networkDetails,this);
  }

  @Override
  public void onError(byte[] data) {
    try {
      var string = new String(data);
      CFLoggerService.getInstance().e(ConfigRequestHandler.class.getSimpleName(),"onError : "+string);
      // An unparsable or null body throws and drops to the catch branch, which skips the analytics
      // event.
      CFErrorResponse errorResponse = CFUtil.getResponseFromError(new JSONObject(string));
      configResponseListener.onFailure(errorResponse);
      AnalyticsUtil.addEvent(UserEvents.ORDER_CONFIG_API_FAILURE,CFUtil.getMapFromCFErrorResponse(errorResponse));
    } catch (Exception e) {
      CFLoggerService.getInstance().e(ConfigRequestHandler.class.getSimpleName(),"onError : "+e.getMessage());
      // If the listener threw inside the try, the catch reports a second failure to it.
      configResponseListener.onFailure(CFUtil.getResponseFromError(new JSONObject()));
    }
  }

  @Override
  public void onErrorAfterRetry() {
    // The error JSON is built with an empty message and converted into a CFErrorResponse for the
    // listener.
    configResponseListener.onFailure(CFUtil.getResponseFromError(
      CFUtil.getResponseFromErrorAfterRetry(""))
    );
  }

  @Override
  public void onFinish() {

  }

  @Override
  public void onNetworkNotConnected() {
    configResponseListener.onFailure(CFUtil.getResponseFromError(CFUtil.getNoInternetJSON()));
  }

  @Override
  public void onRequestCancelled() {

  }

  @Override
  public void onResponse(byte[] data) {
    try {
      var string = new String(data);
      configResponseListener.onSuccess(string);
      // This event is recorded only if onSuccess returned without throwing; otherwise the catch
      // reports a failure instead.
      AnalyticsUtil.addEvent(UserEvents.ORDER_CONFIG_API_SUCCESSFUL);
    } catch (Exception e) {
      CFLoggerService.getInstance().e(
        ConfigRequestHandler.class.getSimpleName(),
        "onResponse : " + e.getMessage()
      );
      configResponseListener.onFailure(CFUtil.getResponseFromError(new JSONObject()));
    }
  }

  @Override
  public void onStart() {
    // The only lifecycle hook in this class that does work; finish and cancel are no-ops.
    AnalyticsUtil.addEvent(UserEvents.ORDER_CONFIG_API_INITIATED);
  }

}
