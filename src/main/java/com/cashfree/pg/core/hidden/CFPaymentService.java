/*
 * Routes a payment request to the handler for its payment mode, and acts as the listener those
 * handlers call back into to open OTP modals, UPI apps and verification screens. initialize builds
 * the single instance with config and saved-card repositories and sets up analytics, persistence,
 * the network service and both callback event buses, so it must run before getInstance returns
 * anything and before any payment. doPayment stores session data in CFPersistence and tags the
 * payment with the WebView major version. It then either starts the handler at once (element flow)
 * or first fetches config and, when the config asks for it, an integrity token. A weakly held
 * context, set per payment, is shared by all listener callbacks, which use it to start activities;
 * several of them set it to null after launching one.
 */
package com.cashfree.pg.core.hidden;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.cf_analytics.CFAnalyticsService;
import com.cashfree.pg.cf_analytics.event.CFPaymentEvent;
import com.cashfree.pg.core.BuildConfig;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.base.IPaymentService;
import com.cashfree.pg.core.api.callback.CFApiResponseCallback;
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.callback.CFQRCallback;
import com.cashfree.pg.core.api.card.CFCard;
import com.cashfree.pg.core.api.card.CFCardPayment;
import com.cashfree.pg.core.api.channel.CFApiName;
import com.cashfree.pg.core.api.channel.CFCallbackApiEventBus;
import com.cashfree.pg.core.api.channel.CFCallbackEventBus;
import com.cashfree.pg.core.api.emicard.CFEMICardPayment;
import com.cashfree.pg.core.api.exception.CFException;
import com.cashfree.pg.core.api.netbanking.CFNetBankingPayment;
import com.cashfree.pg.core.api.network.request.INetworkDetails;
import com.cashfree.pg.core.api.paylater.CFPayLater;
import com.cashfree.pg.core.api.paylater.CFPayLaterPayment;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.qrcode.CFQRCodePayment;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.CFCoreModalActivity;
import com.cashfree.pg.core.api.ui.CFCoreUPIPaymentActivity;
import com.cashfree.pg.core.api.ui.CashfreeCoreNativeVerificationActivity;
import com.cashfree.pg.core.api.upi.CFUPI;
import com.cashfree.pg.core.api.upi.CFUPIPayment;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFApiCallbackUtil;
import com.cashfree.pg.core.api.utils.CFCallbackUtil;
import com.cashfree.pg.core.api.utils.CFError;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFIntentDataUtil;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.core.api.wallet.CFWalletPayment;
import com.cashfree.pg.core.api.webcheckout.CFWebCheckoutPayment;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.ICardDetailNetworkResponseListener;
import com.cashfree.pg.core.hidden.network.IConfigResponseListener;
import com.cashfree.pg.core.hidden.network.ISavedCardDeleteResponseListener;
import com.cashfree.pg.core.hidden.network.ISavedCardsResponseListener;
import com.cashfree.pg.core.hidden.network.NetworkService;
import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse;
import com.cashfree.pg.core.hidden.payment.handler.BasePaymentHandler;
import com.cashfree.pg.core.hidden.payment.handler.CFCardPaymentHandler;
import com.cashfree.pg.core.hidden.payment.handler.CFEMICardPaymentHandler;
import com.cashfree.pg.core.hidden.payment.handler.CFNetBankingPaymentHandler;
import com.cashfree.pg.core.hidden.payment.handler.CFPayLaterPaymentHandler;
import com.cashfree.pg.core.hidden.payment.handler.CFQRCodePaymentHandler;
import com.cashfree.pg.core.hidden.payment.handler.CFUpiCollectPaymentHandler;
import com.cashfree.pg.core.hidden.payment.handler.CFUpiIntentPaymentHandler;
import com.cashfree.pg.core.hidden.payment.handler.CFWalletPaymentHandler;
import com.cashfree.pg.core.hidden.payment.handler.GooglePlayIntegrityHandler;
import com.cashfree.pg.core.hidden.payment.model.response.CardData;
import com.cashfree.pg.core.hidden.payment.model.response.PayLaterData;
import com.cashfree.pg.core.hidden.payment.model.response.PaymentResponse;
import com.cashfree.pg.core.hidden.payment.model.response.WalletData;
import com.cashfree.pg.core.hidden.repo.CardDetailRepo;
import com.cashfree.pg.core.hidden.repo.ConfigRepo;
import com.cashfree.pg.core.hidden.repo.SavedCardsRepo;
import com.cashfree.pg.core.hidden.utils.CFNetworkUtil;
import com.cashfree.pg.core.hidden.utils.CFPackageUtil;
import com.cashfree.pg.core.hidden.utils.CardDetailMode;
import com.cashfree.pg.core.hidden.utils.Constants;
import com.cashfree.pg.core.hidden.utils.PhonePeUtil;
import com.cashfree.pg.network.NetworkConnectivityUtil;
import com.cashfree.pg.network.NetworkRequest;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Payment Service that routes each payment to the handler for its payment mode.
 */
public final class CFPaymentService implements IPaymentService, BasePaymentHandler.InitiatePaymentListener {
  /**
   * Fetches feature config before non-element payments and also receives the enabled-modes string
   * passed to setEnableModes.
   */
  private final ConfigRepo configRepo;
  private final SavedCardsRepo savedCardsRepo;

  /**
   * Instances are only made by initialize, which stores the result in INSTANCE.
   */
  private CFPaymentService(ConfigRepo configRepo, SavedCardsRepo savedCardsRepo) {
    this.configRepo = configRepo;
    this.savedCardsRepo = savedCardsRepo;
  }

  /**
   * Returns whatever initialize last stored, so it is null until initialize has run and each
   * further initialize call replaces the instance and its repositories.
   */
  public static synchronized CFPaymentService getInstance() {
    return INSTANCE;
  }

  /**
   * Adapter handed to NetworkService: connectivity is checked against the given context on every
   * call, and headers are rebuilt from persistence on every call, so they reflect whatever
   * persistence holds at request time rather than at initialize time.
   */
  private INetworkDetails getNetworkDetails(Context context, CFPersistence cfPersistence) {
    return new INetworkDetails() {
      @Override
      public boolean isNetworkConnected() {
        return NetworkConnectivityUtil.isNetworkConnected(context);
      }

      @Override
      public Map<String, String> getDefaultHeaders() {
        return CFNetworkUtil.getHeaders(cfPersistence);
      }
    };
  }

  /**
   * Order matters here: INSTANCE must exist before getNetworkDetails is called on it, and
   * CFPersistence.initialize must run before CFPersistence.getInstance is used for the network
   * details and the installer name. Manifest meta-data is optional; without it the logging level
   * and host are left unchanged.
   */
  public static void initialize(Context context) {
    try {
      Bundle metaData =
        context
          .getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
          .metaData;
      if (metaData != null) {
        // Falls back to the INFO level when the key is absent from the manifest meta-data.
        int loggingLevel = metaData.getInt("cashfree_pg_logging_level", CFLoggerService.INFO);
        CFLoggerService.getInstance().setLoggingLevel(loggingLevel);
        // The app's setting that points the gateway requests at another host.
        NetworkRequest.apiHost = metaData.getString("com.cashfree.pg.ApiHost");
      }
    } catch (PackageManager.NameNotFoundException e) {
      // A missing package only skips the meta-data settings; the rest of initialization still
      // runs.
      CFLoggerService.getInstance().e("CFPaymentService", e.getMessage());
    }

    // The application context is used for every long-lived singleton so none of them keeps an
    // Activity alive.
    Context appCtx = context.getApplicationContext();

    // The repositories check network availability against the application context
    INSTANCE =
      new CFPaymentService(
        new ConfigRepo(
          Executors.newSingleThreadExecutor(),
          () -> NetworkConnectivityUtil.isNetworkConnected(appCtx)
        ),
        new SavedCardsRepo(
          Executors.newSingleThreadExecutor(),
          () -> NetworkConnectivityUtil.isNetworkConnected(appCtx)
        )
      );

    CFAnalyticsService.initialize(appCtx);
    CFPersistence.initialize(appCtx);

    // The network service also gets a dedicated single-thread executor, separate from the
    // repositories' executors.
    NetworkService.initialize(
      Executors.newSingleThreadExecutor(),
      INSTANCE.getNetworkDetails(appCtx, CFPersistence.getInstance()));

    // Both callback buses deliver on their own single thread, so callbacks of one bus arrive in
    // the order they were posted.
    CFCallbackEventBus.initialize(Executors.newSingleThreadExecutor());
    CFCallbackApiEventBus.initialize(Executors.newSingleThreadExecutor());

    // Uses the context passed in, not appCtx, to look up which installer installed the host app.
    CFPersistence.getInstance().setPackageInstaller(CFPackageUtil.getInstallerPackageName(context));
  }

  /**
   * The payment context itself is only held through contextWeakReference.
   */
  @SuppressLint("StaticFieldLeak")
  private static CFPaymentService INSTANCE;

  /**
   * Set through setFromUI before a payment; when true doPayment always takes the config-fetch
   * path, analytics capture is not started in storePaymentData and an existing tracking id is
   * kept.
   */
  private boolean isFromUI = false;
  /**
   * When true, doPayment also takes the config-fetch path instead of the element flow.
   */
  private boolean isSeamlessUI = false;

  /**
   * Copied from the payment in doPayment; every show and dismiss path checks it and only touches
   * the dialog when it is true.
   */
  private boolean isUILoaderEnable = false;
  /**
   * Set to true by cancelPayment and reset to false at the start of each payment.
   */
  public boolean isCancelled = false;
  /**
   * Built lazily on the UI thread and reused; set to null whenever it cannot be shown or
   * dismissed, or when a callback is registered, so the next show builds a fresh one.
   */
  private ProgressDialog progress;

  /**
   * Starts empty, is replaced on each payment and set to null after a follow-up activity is
   * launched, which is why readers check both the reference and its referent.
   */
  private WeakReference<Context> contextWeakReference = new WeakReference<>(null);

  @Override
  public void doPayment(Context context, CFPayment cfPayment) throws CFException {
    try {
      contextWeakReference = new WeakReference<>(context);

      isCancelled = false;

      isUILoaderEnable = cfPayment.isLoaderEnable();
      storePaymentData(context, cfPayment);

      updateBrowserVersion(context, cfPayment);
      // Example: a CFCardPayment with isFromUI and isSeamlessUI both false starts directly; the
      // same payment with isFromUI true, or any CFWebCheckoutPayment, goes through the config
      // fetch first.
      if (isElementFlow(cfPayment)) {
        // UPI collect is left out because that flow opens its own payment verification modal
        // instead of the progress dialog.
        if (isUILoaderEnable && !isUPICollectFlow(cfPayment)) {
          showUILoader();
        }
        startPayment(cfPayment);
      } else {
        startPaymentWithFetchConfig(context, cfPayment);
      }
    } catch (Exception ex) {
      CFLoggerService.getInstance().e("CFPaymentService", ex.getMessage());
    }
  }

  /**
   * Opens the full-screen loader activity before the config fetch starts, and the payment then
   * starts whether the fetch succeeds or fails; no integrity step runs on this path.
   * isUILoaderEnable is not set here.
   */
  public void doPaymentWithCashFreeFullScreenLoader(Context context, CFPayment cfPayment) {
    try {
      contextWeakReference = new WeakReference<>(context);

      isCancelled = false;

      storePaymentData(context, cfPayment);

      updateBrowserVersion(context, cfPayment);
      openCashFreeLoaderFlow();
      startElementPaymentWithFetchConfig(cfPayment);
    } catch (Exception ex) {
      CFLoggerService.getInstance().e("CFPaymentService", ex.getMessage());
    }
  }

  /**
   * True only for UPI payments in COLLECT mode; UPI intent payments and every other type give
   * false.
   */
  private boolean isUPICollectFlow(CFPayment payment) {
    return payment instanceof CFUPIPayment
      && ((CFUPIPayment) payment).getCfUPI().getMode() == CFUPI.Mode.COLLECT;
  }

  /**
   * The element flow means the payment goes straight to its handler without a config fetch.
   */
  private boolean isElementFlow(CFPayment payment) {
    return !isFromUI() && !isSeamlessUI() && !(payment instanceof CFWebCheckoutPayment);
  }

  /**
   * Since && binds tighter than ||, the last two checks form one clause: a missing context counts
   * as finishing, while a live non-Activity context never does.
   */
  private boolean isActivityFinishing() {
    return contextWeakReference == null
      || contextWeakReference.get() == null
      || contextWeakReference.get() instanceof Activity
      && ((Activity) contextWeakReference.get()).isFinishing();
  }

  /**
   * Dialog work is posted to the UI thread; any failure just drops the dialog reference so no
   * stale dialog is reused.
   */
  private void showUILoader() {
    try {
      if (isUILoaderEnable && !isActivityFinishing()) {
        ThreadUtil.runOnUIThreadImmediate(this::showProgressDialog);
      } else {
        progress = null;
      }
    } catch (Exception ex) {
      progress = null;
    }
  }

  /**
   * Checks the flag and context again on the UI thread, since the context may have finished or
   * been released after posting. An existing dialog is reused, and its title and message are reset
   * only when it is not already showing.
   */
  private void showProgressDialog() {
    if (isUILoaderEnable && !isActivityFinishing()) {
      if (progress == null) {
        progress = new ProgressDialog(contextWeakReference.get());
        progress.setTitle("Initiating Payment");
        progress.setMessage("Please wait...");
      } else if (!progress.isShowing()) {
        progress.setTitle("Initiating Payment");
        progress.setMessage("Please wait...");
      }

      try {
        // If show throws, the reference is dropped so the next attempt builds a new dialog.
        progress.show();
      } catch (Exception exception) {
        progress = null;
      }
    } else {
      progress = null;
    }
  }

  /**
   * Mirrors showUILoader: runs the dismissal on the UI thread, or drops the reference when the
   * loader is disabled or the context is gone.
   */
  private void dismissProgressBar() {
    try {
      if (isUILoaderEnable && !isActivityFinishing()) {
        ThreadUtil.runOnUIThreadImmediate(this::dismissProgressDialog);
      } else {
        progress = null;
      }
    } catch (Exception ex) {
      progress = null;
    }
  }

  /**
   * Only a showing dialog is dismissed and released; one that exists but is not showing stays
   * referenced for reuse.
   */
  private void dismissProgressDialog() {
    if (isUILoaderEnable && !isActivityFinishing()) {
      if (progress != null && progress.isShowing()) {
        try {
          progress.dismiss();
          progress = null;
        } catch (Exception exception) {
          progress = null;
        }
      }
    } else {
      progress = null;
    }
  }

  @Override
  public void cancelPayment() {
    isCancelled = true;
    dismissProgressBar();
    NetworkService.getInstance().cancelAllRequest();
    CFPersistence.getInstance().clearTransactionalData();
  }

  private void startElementPaymentWithFetchConfig(CFPayment cfPayment) {
    // Both outcomes start the payment, so a config failure never reaches the merchant here; a
    // CFException from startPayment, such as an unknown payment type, is only logged.
    configRepo.getConfigData(cfPayment, new IConfigResponseListener() {
      @Override
      public void onFailure(CFErrorResponse cfErrorResponse) {
        try {
          startPayment(cfPayment);
        } catch (CFException e) {
          CFLoggerService.getInstance().e("CFPaymentService", e.getMessage());
        }
      }

      @Override
      public void onSuccess(ConfigResponse configResponse) {
        try {
          startPayment(cfPayment);
        } catch (CFException e) {
          CFLoggerService.getInstance().e("CFPaymentService", e.getMessage());
        }
      }
    });
  }

  private void startPaymentWithFetchConfig(Context context, CFPayment cfPayment) {
    // A failed fetch reports the order id to the checkout callback, with the server error when one
    // exists or a generic "Transaction Failed." response otherwise.
    configRepo.getConfigData(cfPayment, new IConfigResponseListener() {
      @Override
      public void onFailure(CFErrorResponse cfErrorResponse) {
        if (cfErrorResponse != null) {
          CFCallbackUtil.sendOnFailure(
            cfPayment.getCfSession().getOrderId(),
            CFUtil.getResponseFromError(cfErrorResponse.toJSON()));
        } else {
          CFCallbackUtil.sendOnFailure(
            cfPayment.getCfSession().getOrderId(),
            CFUtil.getResponseFromError(CFUtil.getFailedResponse("Transaction Failed.")));
        }
      }

      @Override
      public void onSuccess(ConfigResponse configResponse) {
        // GOOGLE runs the integrity token step before starting the payment, NONE starts at once,
        // and any other flow type does nothing, so neither a payment nor a failure callback
        // follows.
        switch (configResponse.getFeatureConfig().getIntegrityConfig().getIntegrityFlowType()) {
          case GOOGLE:
            // The project number arrives as a string and must parse as a long, for example
            // "123456789012" becomes 123456789012L.
            new GooglePlayIntegrityHandler(
              cfPayment.getCfSession(),
              Long.parseLong(
                configResponse.getFeatureConfig()
                  .getIntegrityConfig()
                  .getProjectNumber())).generateIntegrityToken(
              context,
              () -> {
                // Runs once the integrity handler calls back; a CFException here becomes a failure
                // callback for the order instead of a log line.
                try {
                  startPayment(cfPayment);
                } catch (CFException CFException) {
                  CFCallbackUtil.sendOnFailure(
                    cfPayment.getCfSession().getOrderId(),
                    CFUtil.getResponseFromError(CFUtil.getFailedResponse(
                      CFException.getMessage())));
                }
              });
            break;
          case NONE:
            try {
              startPayment(cfPayment);
            } catch (CFException CFException) {
              CFCallbackUtil.sendOnFailure(
                cfPayment.getCfSession().getOrderId(),
                CFUtil.getResponseFromError(CFUtil.getFailedResponse(
                  CFException.getMessage())));
            }
            break;
          default:
            break;
        }
      }
    });
  }

  /**
   * Dispatches on the payment's runtime type, first match wins; a payment matching none of these
   * types throws INVALID_PAYMENT_OBJECT.
   */
  private void startPayment(CFPayment cfPayment) throws CFException {
    if (cfPayment instanceof CFCardPayment) {
      doCardPayment((CFCardPayment) cfPayment);
    } else if (cfPayment instanceof CFEMICardPayment) {
      doEMICardPayment((CFEMICardPayment) cfPayment);
    } else if (cfPayment instanceof CFNetBankingPayment) {
      doNetBankingPayment((CFNetBankingPayment) cfPayment);
    } else if (cfPayment instanceof CFQRCodePayment) {
      doQRCodePayment((CFQRCodePayment) cfPayment);
    } else if (cfPayment instanceof CFWalletPayment) {
      doWalletPayment((CFWalletPayment) cfPayment);
    } else if (cfPayment instanceof CFUPIPayment) {
      doUPIPayment((CFUPIPayment) cfPayment);
    } else if (cfPayment instanceof CFPayLaterPayment) {
      doPayLaterPayment((CFPayLaterPayment) cfPayment);
    } else if (cfPayment instanceof CFWebCheckoutPayment) {
      doWebCheckoutPayment();
    } else {
      throw CFError.INVALID_PAYMENT_OBJECT.getException();
    }
  }

  /**
   * Opens the native verification activity with the web_checkout flag and then releases the held
   * context; with no live context, nothing is launched.
   */
  private void doWebCheckoutPayment() {
    CFPersistence.getInstance().setPaymentMode(PaymentMode.PAY_LATER);
    if (contextWeakReference != null && contextWeakReference.get() != null) {
      Intent intent = new Intent(contextWeakReference.get(), CashfreeCoreNativeVerificationActivity.class);
      intent.putExtras(getWebCheckoutBundle());
      contextWeakReference.get().startActivity(intent);
      contextWeakReference = null;
    }
  }

  /**
   * Runs on the saved-cards repository's own executor, with the result delivered to the listener.
   */
  public void fetchSavedCards(CFSession cfSession, ISavedCardsResponseListener savedCardsResponseListener) {
    savedCardsRepo.getSavedCards(cfSession, savedCardsResponseListener);
  }

  /**
   * Delegates the delete for cardId to the saved-cards repository, which reports through the given
   * listener.
   */
  public void deleteSavedCard(CFSession cfSession, String cardId, ISavedCardDeleteResponseListener savedCardsResponseListener) {
    savedCardsRepo.deleteSavedCard(cfSession, cardId, savedCardsResponseListener);
  }

  /**
   * The string goes to the config repository unchanged.
   */
  public void setEnableModes(String enabledModes) {
    configRepo.setPaymentModes(enabledModes);
  }

  /**
   * Attaches the WebView major version to the payment. From API 26 the major part of the current
   * WebView package is padded with x to five characters, so "120.0.6099.43" becomes "120xx"; below
   * API 26 the installed WebView package's major part is used unpadded, so the same name gives
   * "120". Any failure, such as no current WebView package, leaves the browser version unset.
   */
  private void updateBrowserVersion(Context context, CFPayment cfPayment) {
    try {
      String browserVersion;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        PackageInfo packageInfo = WebView.getCurrentWebViewPackage();
        String data = packageInfo.versionName;
        String[] splitData = data.split("\\.");
        StringBuilder version = new StringBuilder(splitData[0]);
        // Only shorter values are padded; a major part like "123456" is kept as is.
        if (version.length() < 5) {
          for (int i = version.length(); i < 5; i++) {
            version.append("x");
          }
        }
        browserVersion = version.toString();
      } else {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.google.android.webview", 0);
        browserVersion = packageInfo.versionName.split("\\.")[0];
      }
      cfPayment.withBrowserVersion(browserVersion);
    } catch (Exception ex) {
    }
  }

  /**
   * Runs before every payment: it clears the previous transaction's data, then records this
   * session's environment, ids, theme, source and package, and queues a payment analytics event.
   * Nothing is stored if persistence has not been initialized.
   */
  public void storePaymentData(Context context, CFPayment cfPayment) {
    CFSession cfSession = cfPayment.getCfSession();

    // UI-driven payments skip starting analytics capture here.
    if (!isFromUI()) {
      CFAnalyticsService.getInstance().startCapturing(cfSession.getPaymentSessionID());
    }

    CFPersistence persistence = CFPersistence.getInstance();
    if (persistence != null) {
      String paymentTrackingId = null;

      // The tracking id is read before the clear on the next step, so the value reused is the one
      // held before clearing.
      if (isFromUI()) {
        paymentTrackingId = CFPersistence.getInstance().getPaymentTrackingID();
      }

      persistence.clearTransactionalData();

      // A user id is generated once, when none is stored or it is empty, and then kept across
      // payments.
      if (persistence.getUserID() == null || persistence.getUserID().isEmpty()) {
        String userId = UUID.randomUUID().toString();
        persistence.storeUserID(userId);
      }

      // A new random tracking id is stored unless the UI flow supplied a non-empty one.
      persistence
        .storePaymentTrackingID(
          paymentTrackingId == null || paymentTrackingId.isEmpty()
            ? UUID.randomUUID().toString()
            : paymentTrackingId);

      persistence.setTheme(cfPayment.getTheme());
      persistence.storeEnvironment(cfSession.getCFEnvironment());
      persistence.storePaymentSessionID(cfSession.getPaymentSessionID());
      persistence.storeOrderId(cfSession.getOrderId());
      persistence.setPaymentSource(cfPayment.getSource());

      persistence.setApplicationPackage(context.getPackageName());

      // The event carries the environment name, session id, release, SDK version code, platform, a
      // request id derived from session id and environment, device contexts for the stored user
      // id, and the current time.
      AnalyticsUtil.addPaymentEvent(
        new CFPaymentEvent(
          cfSession.getCFEnvironment().name(),
          cfSession.getPaymentSessionID(),
          Constants.RELEASE,
          String.valueOf(BuildConfig.VERSION_CODE),
          "android", CFUtil.getRequestId(
          cfSession.getPaymentSessionID(),
          cfSession.getCFEnvironment().name()),
          com.cashfree.pg.cf_analytics.util.AnalyticsUtil.prepareContexts(
            context.getApplicationContext(),
            persistence.getUserID()),
          System.currentTimeMillis()));
    }
  }

  /**
   * Each payment-type method records the mode in persistence first, then builds its handler on the
   * shared NetworkService and passes this object as the listener for follow-up steps.
   */
  private void doCardPayment(CFCardPayment cfCardPayment) {
    CFPersistence.getInstance().setPaymentMode(PaymentMode.CARD);
    CFCardPaymentHandler.GET(cfCardPayment, NetworkService.getInstance()).initiatePayment(this);
  }

  private void doEMICardPayment(CFEMICardPayment cfemiCardPayment) {
    CFPersistence.getInstance().setPaymentMode(PaymentMode.EMI_CARD);
    CFEMICardPaymentHandler.GET(cfemiCardPayment, NetworkService.getInstance()).initiatePayment(this);
  }

  private void doNetBankingPayment(CFNetBankingPayment cfNetBankingPayment) {
    CFPersistence.getInstance().setPaymentMode(PaymentMode.NET_BANKING);
    CFNetBankingPaymentHandler.GET(cfNetBankingPayment, NetworkService.getInstance()).initiatePayment(this);
  }

  private void doPayLaterPayment(CFPayLaterPayment cfPayLaterPayment) {
    CFPersistence.getInstance().setPaymentMode(PaymentMode.PAY_LATER);
    CFPayLaterPaymentHandler.GET(cfPayLaterPayment, NetworkService.getInstance()).initiatePayment(this);
  }

  private void doQRCodePayment(CFQRCodePayment cfqrCodePayment) {
    CFPersistence.getInstance().setPaymentMode(PaymentMode.QR_CODE);
    CFQRCodePaymentHandler.GET(cfqrCodePayment, NetworkService.getInstance()).initiatePayment(this);
  }

  /**
   * Collect mode opens the verification modal before the handler starts, and the handler's
   * listener updates that modal; intent mode only records the mode and starts the intent handler.
   */
  private void doUPIPayment(CFUPIPayment cfUpiPayment) {
    if (cfUpiPayment.getCfUPI().getMode() == CFUPI.Mode.COLLECT) {
      CFPersistence.getInstance().setPaymentMode(PaymentMode.UPI_COLLECT);

      // Launch Modal Activity
      if (contextWeakReference != null && contextWeakReference.get() != null) {
        showPaymentVerificationDialog(contextWeakReference.get());
      }

      // onCollectAPIError sends verify_collect false with the error JSON to the modal, while
      // onPoll sends verify_collect true; each update relaunches the modal activity with those
      // extras.
      CFUpiCollectPaymentHandler cfUpiCollectPaymentHandler = CFUpiCollectPaymentHandler.GET(
        cfUpiPayment,
        new CFUpiCollectPaymentHandler.UPICollectListener() {
          @Override
          public void onCollectAPIError(JSONObject errorData) {
            ThreadUtil.runOnUIThread(() -> {
              if (contextWeakReference != null && contextWeakReference.get() != null) {
                updatePaymentVerificationDialog(contextWeakReference.get(), getUpiCollectErrorData(errorData));
              }
            });
          }

          @Override
          public void onPoll() {
            // The context is checked again inside the posted task, since it may be released before
            // the task runs on the UI thread.
            if (contextWeakReference != null && contextWeakReference.get() != null) {
              ThreadUtil.runOnUIThread(() -> {
                Bundle data = new Bundle();
                data.putBoolean("verify_collect", true);

                if (contextWeakReference != null && contextWeakReference.get() != null) {
                  updatePaymentVerificationDialog(contextWeakReference.get(), data);
                }
              });
            }
          }
        },
        NetworkService.getInstance());

      cfUpiCollectPaymentHandler.initiatePayment(this);
    } else {
      CFPersistence.getInstance().setPaymentMode(PaymentMode.UPI_INTENT);
      CFUpiIntentPaymentHandler.GET(cfUpiPayment, NetworkService.getInstance()).initiatePayment(this);
    }
  }

  /**
   * verify_collect is false on this path; api_error_data is added only when error JSON was
   * supplied.
   */
  private Bundle getUpiCollectErrorData(JSONObject errorData) {
    Bundle data = new Bundle();
    data.putBoolean("verify_collect", false);

    if (errorData != null) {
      data.putString("api_error_data", errorData.toString());
    }

    return data;
  }

  /**
   * The wallet version code is set before initiatePayment so the handler has it when it starts the
   * payment.
   */
  private void doWalletPayment(CFWalletPayment cfWalletPayment) {
    CFPersistence.getInstance().setPaymentMode(PaymentMode.WALLET);
    CFWalletPaymentHandler cfWalletPaymentHandler =
      CFWalletPaymentHandler.GET(cfWalletPayment, NetworkService.getInstance());

    handlePhonePeWalletFlow(cfWalletPayment, cfWalletPaymentHandler);

    cfWalletPaymentHandler.initiatePayment(this);
  }

  /**
   * Only runs for a provider named phonepe, compared ignoring case, and only when the installed
   * app supports the SDK-less wallet intent for this environment; otherwise the handler gets no
   * version code.
   */
  private void handlePhonePeWalletFlow(
    CFWalletPayment cfWalletPayment, CFWalletPaymentHandler cfWalletPaymentHandler) {
    if (cfWalletPayment.getCfWallet().getProvider().equalsIgnoreCase("phonepe")) {
      if (PhonePeUtil.doesPhonePeAppSupportSDKLessWalletIntent(
        contextWeakReference.get(), cfWalletPayment.getCfSession().getCFEnvironment())) {
        String phonePeVersionCode = PhonePeUtil.getPhonePeVersionCode(
          contextWeakReference.get(), cfWalletPayment.getCfSession().getCFEnvironment());

        cfWalletPaymentHandler.setPhonePeVersionCode(phonePeVersionCode);
      }
    }
  }

  @Override
  public void setCheckoutCallback(CFCheckoutResponseCallback cfCheckoutResponseCallback) {
    // Registering any callback also drops the dialog reference without dismissing it.
    progress = null;
    CFCallbackEventBus.getInstance().setCfPaymentCallback(cfCheckoutResponseCallback);
  }

  public void setQRCallback(CFQRCallback cfqrCallback) {
    progress = null;
    CFCallbackEventBus.getInstance().setCFQRCallback(cfqrCallback);
  }

  public void setApiEventCallback(CFApiResponseCallback cfApiOutputCallback) {
    progress = null;
    CFCallbackApiEventBus.getInstance().setApiEventCallback(cfApiOutputCallback);
  }

  public boolean isFromUI() {
    return isFromUI;
  }

  /**
   * Must be set before doPayment, which reads it to pick the flow and to decide whether to keep
   * the tracking id.
   */
  public void setFromUI(boolean fromUI) {
    isFromUI = fromUI;
  }

  public boolean isSeamlessUI() {
    return isSeamlessUI;
  }

  public void setSeamlessUI(boolean seamlessUI) {
    isSeamlessUI = seamlessUI;
  }

  @Override
  public void onOrderPayFailure(CFErrorResponse cfErrorResponse) {
    CFApiCallbackUtil.sendOnApiFailure(CFApiName.ORDER_PAY,
      cfErrorResponse);
    contextWeakReference = null;
  }

  @Override
  public void onNativeOTPFlow(JSONObject data, CFCardPayment cfCardPayment) {
    try {
      if (contextWeakReference != null && contextWeakReference.get() != null) {
        // Each OTP lookup gets its own executor, shut down in whichever callback fires.
        ExecutorService otpExecutor = Executors.newSingleThreadExecutor();
        CardDetailRepo cardDetailProvider = new CardDetailRepo(
          otpExecutor,
          this::isOtpNetworkConnected);

        String cardNumber = cfCardPayment.getCfCard().getCardNumber();
        // Example: card number "4000123412341234" gives BIN "40001234".
        String bin = cardNumber.substring(0, 8);
        data.put("cardNumber", cardNumber);
        cardDetailProvider.getCardDetails(
          bin,
          CardDetailMode.BIN,
          cfCardPayment.getCfSession(),
          new ICardDetailNetworkResponseListener() {
            @Override
            public void onFailure(CFErrorResponse cfErrorResponse) {
              otpExecutor.shutdown();
              sendApiResponseToEventBus(CFApiName.ORDER_PAY_NATIVE_OTP, data);
              contextWeakReference = null;
            }

            @Override
            public void onSuccess(String cardDetailResponse) {
              otpExecutor.shutdown();
              try {
                // If the response is not valid JSON, nothing is sent and the context stays held.
                JSONObject cardDetailResponseObject =
                  new JSONObject(cardDetailResponse);
                data.put(
                  "bankName",
                  cardDetailResponseObject.optString("bankName", ""));
                data.put(
                  "bankLogo",
                  cardDetailResponseObject.optString("logo", ""));

                sendApiResponseToEventBus(CFApiName.ORDER_PAY_NATIVE_OTP, data);
                contextWeakReference = null;
              } catch (Exception e) {
              }
            }
          });
      }
    } catch (Exception ex) {
      CFLoggerService.getInstance().e("CFPaymentService", ex.getMessage());
    }
  }

  @Override
  public void sendInAppWalletVerification(
    CFSession.Environment environment, PaymentResponse<WalletData> paymentResponse) {
    if (contextWeakReference != null && contextWeakReference.get() != null) {
      if (PhonePeUtil.doesPhonePeAppSupportSDKLessWalletIntent(contextWeakReference.get(), environment)) {
        String upiLink = paymentResponse.getData().getPhonePeUpiLink();
        onUPIIntent(PhonePeUtil.getPhonePePackage(environment), upiLink);
      } else {
        onWebVerification();
      }
    }
  }

  @Override
  public void onHeadLessPayLater(
    CFPayLater cfPayLater, PaymentResponse<PayLaterData> paymentResponse) {
    if (contextWeakReference != null && contextWeakReference.get() != null) {
      Intent intent = new Intent(contextWeakReference.get(), CFCoreModalActivity.class);
      Bundle data = CFIntentDataUtil.getBundle(cfPayLater);

      intent.putExtras(data);
      intent.putExtra("cfPaymentID", paymentResponse.getCfPaymentID());
      intent.putExtra("mode", Constants.ModalMode.MOBILE_OTP.name());
      intent.putExtra("paymentAmount", paymentResponse.getPaymentAmount());
      contextWeakReference.get().startActivity(intent);
      contextWeakReference = null;
    }
  }

  @Override
  public void onHeadLessCard(CFCard cfCard, PaymentResponse<CardData> paymentResponse) {
    if (contextWeakReference != null && contextWeakReference.get() != null) {
      Intent intent = new Intent(contextWeakReference.get(), CFCoreModalActivity.class);
      Bundle data = CFIntentDataUtil.getBundle(cfCard);

      intent.putExtras(data);
      intent.putExtra("cfPaymentID", paymentResponse.getCfPaymentID());
      intent.putExtra("mode", Constants.ModalMode.CARD_OTP.name());
      intent.putExtra("paymentAmount", paymentResponse.getPaymentAmount());
      contextWeakReference.get().startActivity(intent);
      contextWeakReference = null;
    }
  }

  private void sendApiResponseToEventBus(CFApiName cfApiName, JSONObject data) {
    // A null payload is sent as an empty JSON object, so receivers always get an object.
    if (data == null) {
      data = new JSONObject();
    }
    CFApiCallbackUtil.sendOnApiSuccess(cfApiName, data);
  }

  @Override
  public void onUPIIntent(String intentPackage, String intentLink) {
    if (contextWeakReference != null && contextWeakReference.get() != null) {
      Intent upiIntent = new Intent();
      upiIntent.setAction(Intent.ACTION_VIEW);
      upiIntent.setData(Uri.parse(intentLink));

      PackageManager pm = contextWeakReference.get().getPackageManager();
      List<ResolveInfo> apps = pm.queryIntentActivities(upiIntent, 0);

      boolean appInstalled = false;
      ResolveInfo selectedResolveInfo = null;
      for (ResolveInfo info : apps) {
        if (info.activityInfo.packageName.equals(intentPackage)) {
          appInstalled = true;
          selectedResolveInfo = info;
          break;
        }
      }

      if (appInstalled) {
        String packageName = selectedResolveInfo.activityInfo.packageName;
        String className = selectedResolveInfo.activityInfo.name;
        upiIntent.setClassName(packageName, className);

        Intent intent = new Intent(contextWeakReference.get(), CFCoreUPIPaymentActivity.class);
        // NEW_TASK allows the launch even when the held context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("upi_intent", upiIntent);

        // The anonymous HashMap subclass fills the event attributes inline.
        AnalyticsUtil.addEvent(UserEvents.UPI_INTENT_LAUNCHING_ACTIVITY, new HashMap<String, String>() {{
          put("package", intentPackage);
          put("className", className);
        }});

        contextWeakReference.get().startActivity(intent);
      } else {
        AnalyticsUtil.addEvent(UserEvents.UPI_INTENT_UNABLE_TO_OPEN_SELECTED_APP, new HashMap<String, String>() {{
          put("package", intentPackage);
        }});

        CFLoggerService.getInstance().e("CFPaymentGatewayService", "");
      }
    }
  }

  @Override
  public void onWebVerification() {
    if (contextWeakReference != null && contextWeakReference.get() != null) {
      if (contextWeakReference.get() instanceof Activity
        && ((Activity) contextWeakReference.get()).isFinishing()) {
        return;
      }

      Intent intent = new Intent(contextWeakReference.get(), CashfreeCoreNativeVerificationActivity.class);
      intent.putExtras(getVerificationBundle());

      contextWeakReference.get().startActivity(intent);
      contextWeakReference = null;
    }
  }

  @Override
  public void onCashFreeLoaderFlowVerification() {
    sendApiResponseToEventBus(CFApiName.ORDER_PAY, null);
    contextWeakReference = null;
  }

  @Override
  public void dismissUILoader() {
    dismissProgressBar();
  }

  /**
   * Reads the context at call time, so connectivity is checked against whatever context is held
   * when the OTP repository asks.
   */
  private boolean isOtpNetworkConnected() {
    return NetworkConnectivityUtil.isNetworkConnected(contextWeakReference.get());
  }

  private Bundle getVerificationBundle() {
    // Marks the launch of the verification activity as a payment verification.
    Bundle bundle = new Bundle();
    bundle.putBoolean("verification", true);
    return bundle;
  }

  private Bundle getWebCheckoutBundle() {
    // Marks the launch of the verification activity as a web checkout.
    Bundle bundle = new Bundle();
    bundle.putBoolean("web_checkout", true);
    return bundle;
  }

  private void showPaymentVerificationDialog(Context context) {
    if (context != null) {
      // Starts the modal in PAYMENT_VERIFICATION mode with no other extras.
      Intent intent = new Intent(context, CFCoreModalActivity.class);
      intent.putExtra("mode", Constants.ModalMode.PAYMENT_VERIFICATION.name());
      context.startActivity(intent);
    }
  }

  private void updatePaymentVerificationDialog(Context context, Bundle data) {
    if (context != null) {
      // Updates reach the modal by starting it again with the new extras and no mode extra.
      Intent intent = new Intent(context, CFCoreModalActivity.class);
      intent.putExtras(data);
      context.startActivity(intent);
    }
  }

  private void openCashFreeLoaderFlow() {
    // Launches the verification activity with the with_cashfree_loader_flow flag before the config
    // fetch begins; with no live context nothing is shown.
    if (contextWeakReference != null && contextWeakReference.get() != null) {
      Intent intent = new Intent(
        contextWeakReference.get(),
        CashfreeCoreNativeVerificationActivity.class);
      Bundle data = new Bundle();
      data.putBoolean("with_cashfree_loader_flow", true);

      intent.putExtras(data);
      contextWeakReference.get().startActivity(intent);
    }
  }

}
