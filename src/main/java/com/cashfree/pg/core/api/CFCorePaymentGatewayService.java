/*
 * Public entry point that forwards payment, saved-card, callback and cancel calls to one
 * CFPaymentService instance. initialize must run first: it initializes CFPaymentService with the
 * context and only then builds this instance, whose constructor captures
 * CFPaymentService.getInstance(). Until then getInstance returns null. doPayment rejects Service
 * and Application contexts and then routes by SDK flow. In the full-screen-loader flow, UPI
 * payments take the normal path with the loader flag set, and other payments take the
 * loader-specific path.
 */
package com.cashfree.pg.core.api;

import android.app.Application;
import android.app.Service;
import android.content.Context;

import androidx.annotation.NonNull;

import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.base.IPaymentService;
import com.cashfree.pg.core.api.callback.CFApiResponseCallback;
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.callback.CFQRCallback;
import com.cashfree.pg.core.api.exception.CFException;
import com.cashfree.pg.core.api.upi.CFUPIPayment;
import com.cashfree.pg.core.hidden.CFPaymentService;
import com.cashfree.pg.core.hidden.network.ISavedCardDeleteResponseListener;
import com.cashfree.pg.core.hidden.network.ISavedCardsResponseListener;

public final class CFCorePaymentGatewayService implements IPaymentService {

  public static final String TAG = "CFPaymentGatewayService";

  /**
   * Null until initialize runs; each initialize call replaces it with a new instance.
   */
  private static CFCorePaymentGatewayService INSTANCE;

  private final CFPaymentService cfPaymentService;

  private CFCorePaymentGatewayService() {
    // Depends on CFPaymentService.initialize having run, which initialize does just before calling
    // this constructor.
    cfPaymentService = CFPaymentService.getInstance();
  }

  public static synchronized void initialize(Context context) {
    CFPaymentService.initialize(context);
    INSTANCE = new CFCorePaymentGatewayService();
  }

  public static synchronized CFCorePaymentGatewayService getInstance() {
    return INSTANCE;
  }

  @Override
  public void setCheckoutCallback(CFCheckoutResponseCallback callback) {
    cfPaymentService.setCheckoutCallback(callback);
  }

  public void setApiEventCallback(CFApiResponseCallback callback) {
    cfPaymentService.setApiEventCallback(callback);
  }

  @Override
  public void doPayment(@NonNull Context context, @NonNull CFPayment cfPayment) throws CFException {
    // The check runs before the switch, so every flow rejects non-UI contexts with a CFException.
    if ((context instanceof Service) || (context instanceof Application)) {
      throw new CFException("Calling context must be activity or fragment");
    }

    // Any flow other than WITH_CASHFREE_FULLSCREEN_LOADER goes straight to the service unchanged.
    switch (cfPayment.getCfSDKFlow()) {
      case WITH_CASHFREE_FULLSCREEN_LOADER:
        doPaymentWithCashFreeFullScreenLoader(context, cfPayment);
        break;
      default:
        cfPaymentService.doPayment(context, cfPayment);
    }
  }

  public void fetchSavedCards(CFSession cfSession, ISavedCardsResponseListener listener) {
    cfPaymentService.fetchSavedCards(cfSession, listener);
  }

  public void deleteSavedCard(
      CFSession cfSession,
      String cardReferenceId,
      ISavedCardDeleteResponseListener listener) {
    cfPaymentService.deleteSavedCard(cfSession, cardReferenceId, listener);
  }

  private void doPaymentWithCashFreeFullScreenLoader(
      @NonNull Context context,
      @NonNull CFPayment cfPayment) throws CFException {
    if ((context instanceof Service) || (context instanceof Application)) {
      throw new CFException("Calling context must be activity or fragment");
    }
    // UPI payments never reach the loader-specific path; the loader flag is set on the caller's
    // payment object, which is then sent through the standard doPayment.
    if (cfPayment instanceof CFUPIPayment) {
      cfPayment.setLoaderEnable(true);
      cfPaymentService.doPayment(context, cfPayment);
    } else {
      cfPaymentService.doPaymentWithCashFreeFullScreenLoader(context, cfPayment);
    }
  }

  @Override
  public void cancelPayment() {
    cfPaymentService.cancelPayment();
  }

  public void setQRCallback(CFQRCallback qrCallback) {
    cfPaymentService.setQRCallback(qrCallback);
  }
}
