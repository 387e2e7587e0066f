/*
 * Hosts the web checkout: a WebView showing the payment page, plus a native OTP dialog and
 * customer ID panel opened through interface callbacks. onCreate builds the toolbar and views,
 * exposes four bridge objects to page scripts, tracks loading with a bar and a loader, and
 * requests an action template whose listeners get the web view and the order details. showOTPUI
 * and showCustIdUI open their panels only when the web view reports a template, and the panels
 * reply by running page functions through evaluateJavascript. The flags isOTPUIShowing and
 * isCustIdUIShowing are shared by the show, hide and result paths, while backButtonFlag, set by
 * enableDisableCancelButton, gates the cancel button and most back presses.
 */
package com.cashfree.pg.ui.web_checkout;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cashfree.pg.R;
import com.cashfree.pg.data.remote.api.FetchWVActionTemplate;
import com.cashfree.pg.framework.cf_web_view.CFJSInterface;
import com.cashfree.pg.framework.cf_web_view.CFResponseReceiver;
import com.cashfree.pg.framework.cf_web_view.CFWebIntentJSInterface;
import com.cashfree.pg.framework.cf_web_view.CustIDInterface;
import com.cashfree.pg.framework.cf_web_view.CustIDJsInterface;
import com.cashfree.pg.framework.cf_web_view.SMSActionInterface;
import com.cashfree.pg.framework.cf_web_view.SMSJSInterface;
import com.cashfree.pg.ui.CFBasePaymentActivity;
import com.cashfree.pg.ui.CFResponseHandler;
import com.cashfree.pg.utils.ApiConstants.PAYMENT_EVENTS;
import com.cashfree.pg.utils.CLog;
import com.cashfree.pg.utils.CommonUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CFPaymentActivity extends CFBasePaymentActivity implements CFResponseReceiver,
        SMSActionInterface, OtpFragment.OtpSubmitListener,
        CustIDInterface, CustomerIDFragment.CustomerIDScrListener, CFWebIntentJSInterface.CFWebIntentInterface {

    /**
     * Assigned in loadUI from the layout; onCreate, back handling and every bridge callback read
     * it, so loadUI must run before any of them.
     */
    public CFWebView webViewMain;
    public ProgressBar progressBar;
    public CFToolbarDecorator toolbarDecorator;
    public OtpFragment otpFragment;
    /**
     * Boxed flag, true by default; while false the cancel button does nothing and onBackPressed
     * ignores the press, except for the history step on the two matched URL prefixes.
     */
    public Boolean backButtonFlag = true;
    public CustomerIDFragment customerIdFragment;
    /**
     * Set true as soon as showCustIdUI is called, even when no template lets the panel appear, and
     * cleared only by hideActionUI.
     */
    public boolean isCustIdUIShowing;
    /**
     * Guards showOTPFragment against opening a second OTP dialog; cleared by hideActionUI and by
     * every onActivityResult.
     */
    public boolean isOTPUIShowing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cf_web_payment);
        // loadUI looks up views by ID, so it must follow setContentView.
        loadUI();

        paymentEventLog.addEvent(PAYMENT_EVENTS.WEBVIEW_CHECKOUT_OPENED, this.toString());

        responseHandler = new CFResponseHandler();
        CFWebView webView = webViewMain;

        // The bridges bound below are reachable from the page only with JavaScript on; DOM storage
        // is enabled alongside it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Remote debugging of web contents is turned on only when the host app is built as
        // debuggable.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        CFWebViewClient cfWebViewClient =
                new CFWebViewClient(webView, this);

        // Bind Cashfree JS Interface
        CFJSInterface cfjsInterface = new CFJSInterface(this);
        // Page scripts reach these four objects by the names PaymentJSInterface, SMSBridge,
        // NBBridge and Android, so renaming one breaks the calls the page makes.
        webView.addJavascriptInterface(cfjsInterface, "PaymentJSInterface");

        // Bind SMS JS Interface
        SMSJSInterface smsJsInterface = new SMSJSInterface(this);
        webView.addJavascriptInterface(smsJsInterface, "SMSBridge");

        // Bind Customer ID Interface
        CustIDJsInterface custIDJsInterface = new CustIDJsInterface(this);
        webView.addJavascriptInterface(custIDJsInterface, "NBBridge");

        // Bind Android JS Interface
        CFWebIntentJSInterface cfWebIntentJsInterface = new CFWebIntentJSInterface(this);
        webView.addJavascriptInterface(cfWebIntentJsInterface, "Android");

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                // Progress runs from 0 to 100; at 100 both the bar and the full-screen loader
                // hide, and any lower value, as when a new page starts, shows them again.
                if (progress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);
                    findViewById(R.id.loader).setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == ProgressBar.GONE) {
                        progressBar.setVisibility(ProgressBar.VISIBLE);
                    }
                    if (findViewById(R.id.loader).getVisibility() != View.VISIBLE) {
                        findViewById(R.id.loader).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        webView.setWebViewClient(cfWebViewClient);
        // The web view writes its own events into the activity's shared event log.
        webView.setPaymentEventLog(paymentEventLog);

        // The loader is shown while the action template is fetched and hides once page progress
        // reaches 100.
        if (findViewById(R.id.loader).getVisibility() != View.VISIBLE) {
            findViewById(R.id.loader).setVisibility(View.VISIBLE);
        }

        FetchWVActionTemplate fetchWVActionTemplate = new FetchWVActionTemplate();
        webView.paymentEventLog.addEvent(PAYMENT_EVENTS.ACTION_TEMP_REQUEST, webView.toString());
        // Stage and appId come from the order details; the two listeners get the web view and the
        // order details to handle the success and error outcomes.
        fetchWVActionTemplate.fetchTemplate(webView.getContext(), orderDetails.get("stage"), orderDetails.get("appId"),
                new ActionTemplateListener(webView, orderDetails),
                new ActionTemplateErrorListener(webView, orderDetails));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(otpFragment != null) {
            // Every result is forwarded to the OTP fragment first, whatever its request code.
            otpFragment.onActivityResult(requestCode, resultCode, data);
        }
        // Any returning activity marks the OTP dialog as closed, so a later showOTPFragment can
        // open a new one.
        isOTPUIShowing = false;
        // 9901 is the request code openApp uses to launch a UPI app, so on return the page is
        // asked to show its verify screen; the callback only logs the script's result.
        if (requestCode == 9901) {
            paymentEventLog.addEvent(PAYMENT_EVENTS.WEB_UPI_VERIFY_TRIGGERED, this.toString());
            webViewMain.evaluateJavascript("window.showVerifyUI()", new ValueCallback() {
                @Override
                public void onReceiveValue(Object s) {
                    Log.d("CFPaymentActivity", (String) s);
                }
            });
        }
    }

    @Override
    public void onCFResponseReceived(Map<String, String> responseData) {
        // The handler acts on the response first, then an event is logged from its txStatus entry.
        responseHandler.onCFResponseReceived(this, responseData);
        logEvents(responseData.get("txStatus"));
    }

    public final void loadUI() {

        final Toolbar toolbar = findViewById(R.id.cf_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().n(true);
        getSupportActionBar().o();

        // The cancel button sits inside the toolbar and opens the cancel alert only while
        // backButtonFlag is true.
        View cancelBtn = toolbar.findViewById(R.id.cancel_button);
        webViewMain = findViewById(R.id.web_view_main);
        progressBar = findViewById(R.id.progress_web_view);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backButtonFlag)
                    showCancelAlert();
            }
        });

        progressBar.setVisibility(View.VISIBLE);

        toolbarDecorator = new CFToolbarDecorator(toolbar);
        // Preference color1 sets the background and color2 the text; empty defaults leave the
        // toolbar unstyled, and the order ID is hidden when hideOrderId parses as true, which is
        // the default.
        toolbarDecorator.applyTheme(
                preferencesRepository.getPref("color1", ""),
                preferencesRepository.getPref("color2", ""),
                Boolean.parseBoolean(preferencesRepository.getPref("hideOrderId", Boolean.TRUE.toString())));

        toolbarDecorator.setOrderValues(orderDetails);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public AssetManager getAssets() {
        // On API level 21 alone, assets are read through the Resources object; every other level
        // uses the default lookup.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            return super.getResources().getAssets();
        }
        return super.getAssets();
    }

    @Override
    public void enableDisableCancelButton(Boolean flag) {
        backButtonFlag = flag;
    }

    @Override
    public void onBackPressed() {
        String webUrl = webViewMain.getUrl();

        // On pages under the two matched URL prefixes, a press steps back in web history when at
        // least two back steps exist, regardless of backButtonFlag.
        if (webUrl != null && (webUrl.startsWith("https://www.sandbox.paypal.com/") || webUrl.startsWith("https://www.paypal.com/"))) {
            if (webViewMain.canGoBackOrForward(-2)) {
                webViewMain.goBack();
                return;
            }
        }
        if (backButtonFlag) {
            // Only an order whose paymentOption is present and empty, with a known URL, gets
            // custom handling: outside the checked domain string the press asks for confirmation,
            // and inside it the web view steps back, or the activity closes when fewer than two
            // back steps exist.
            if (orderDetails != null && orderDetails.containsKey("paymentOption") && orderDetails.get("paymentOption").isEmpty()
                    && webViewMain != null && webUrl != null) {

                if (!webUrl.contains("cashfree.com")) {
                    showBackAlert();
                    paymentEventLog.addEvent(PAYMENT_EVENTS.NAV_BACK_PRESS, this.toString());
                } else {
                    if (webViewMain.canGoBackOrForward(-2))
                        webViewMain.goBack();
                    else
                        super.onBackPressed();
                }
            } else {
                // A missing or non-empty paymentOption, or a null URL, falls through to the
                // default back behaviour.
                super.onBackPressed();
            }
        }
    }

    public void showBackAlert() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Cancel payment")
                .setMessage("Are you sure you want to cancel payment?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // copyBackForwardList() returns current list of backstack
                        // We need to go back to size()-1 size
                        int pageCount = - (webViewMain.copyBackForwardList().getSize()-1);
                        // Example: five history entries give -4, which from the newest entry lands
                        // on the first page loaded; the No button only dismisses the dialog.
                        webViewMain.goBackOrForward(pageCount);
                        paymentEventLog.addEvent(PAYMENT_EVENTS.NAV_BACK_HOME, this.toString());
                        if (otpFragment != null) {
                            otpFragment.setCancelAutoFill(false);
                        }
                    }

                }).setNegativeButton("No", null).show();
    }

    @Override
    public List<ResolveInfo> getAppList(final String payLink) {
        // Create UPI Apps From Intent
        orderDetails.put("payLink", payLink);

        // The pay link is written into the shared order details before the list is built, so the
        // list builder and later readers of orderDetails see it.
        final List<ResolveInfo> resInfoList = CommonUtil.createUpiAppsList(this, orderDetails);

        paymentEventLog.addEvent(PAYMENT_EVENTS.WEB_UPI_APPS_LIST_SHOWN, this.toString(), new HashMap<String, String>() {{
            put("appsCount", String.valueOf(resInfoList.size()));
        }});

        return resInfoList;
    }

    @Override
    public void openApp(final String packageName, String data) {
        paymentEventLog.addEvent(PAYMENT_EVENTS.WEB_UPI_APP_OPENED, this.toString(), new HashMap<String, String>() {{
            put("appPackage", packageName);
        }});
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(data));
        PackageManager packageManager = getPackageManager();
        boolean isInstalled = false;
        // Only activities able to view this exact URI are candidates, and the one whose package
        // equals packageName is launched explicitly.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        ResolveInfo resolveInfo = null;
        for (ResolveInfo info : list) {
            if (info.activityInfo.packageName.equals(packageName)) {
                resolveInfo = info;
                isInstalled = true;
                break;
            }
        }
        // When the requested app is not among them, nothing launches and no result returns, though
        // the open event is already logged.
        if (isInstalled) {
            intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            // Request code 9901 ties this launch to the verify step in onActivityResult.
            startActivityForResult(intent, 9901);
        }
    }

    @Override
    public String getAppName(ApplicationInfo info) {
        final PackageManager pm = getPackageManager();
        // Returns the label the package manager shows for the app, as a string.
        return pm.getApplicationLabel(info).toString();
    }

    @Override
    public void hideActionUI() {
        CLog.d("CFPaymentActivity", "hideActionUI called");
        // Each flag is cleared before its panel is torn down, so later show calls are not blocked.
        if (isOTPUIShowing) {
            isOTPUIShowing = false;
            if (otpFragment != null)
                otpFragment.dismiss();
        }

        if (isCustIdUIShowing) {
            isCustIdUIShowing = false;
            if (customerIdFragment != null) {

                FragmentManager childFragmentManager = getSupportFragmentManager();
                BackStackRecord ft = new BackStackRecord(childFragmentManager);
                ft.o(customerIdFragment);
                ft.f = FragmentTransaction.TRANSIT_FRAGMENT_CLOSE;
                ft.i(false);
            }
            // The bottom container that hosts the customer ID panel is hidden even when no
            // fragment is held.
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void showOTPUI(int cot, int resend) {
        CLog.d("CFPaymentActivity", "showOTPUI called");
        // Without an action template the call is ignored; otherwise opening waits 100 ms on the
        // calling thread's Looper, and ShowOtpRunnable then hops to the UI thread to call
        // showOTPFragment.
        if (webViewMain.isTemplateAvailable()) {
            new Handler().postDelayed(new ShowOtpRunnable(this, cot, resend),100);
        }
    }

    public void showOTPFragment(int cot, int resend) {
        FragmentManager childFragmentManager = getSupportFragmentManager();
        // Skipped while an OTP dialog is already up or the activity is finishing, so repeated
        // calls open at most one dialog.
        if (!isOTPUIShowing && !isFinishing()) {
            otpFragment = new OtpFragment(cot, resend);
            otpFragment.setOtpFragmentInterface(this);
            otpFragment.setPaymentEventLog(paymentEventLog);
            otpFragment.show(childFragmentManager, "OtpFragment");
            isOTPUIShowing = true;
        }
    }

    @Override
    public void submitOTP(String otp) {
        CLog.d("CFPaymentActivity", "submitOTP called");
        // The panel closes before the page gets the OTP; JSONObject.quote makes it a quoted
        // JavaScript string, so 123456 is sent as handleOTP("123456").
        hideActionUI();
        webViewMain.evaluateJavascript("handleOTP(" + JSONObject.quote(otp) + ")", null);
    }

    @Override
    public void showCustIdUI(String label) {
        isCustIdUIShowing = true;
        if (webViewMain.isTemplateAvailable()) {
            if(!isFinishing()) {
                // Posting defers the panel until the current call returns, and the inner
                // runOnUiThread keeps all view and fragment work on the UI thread.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
                                CLog.d("CFPaymentActivity", "showCustIdUI called");
                                FragmentManager childFragmentManager = getSupportFragmentManager();
                                BackStackRecord ft = new BackStackRecord(childFragmentManager);
                                customerIdFragment = (CustomerIDFragment) childFragmentManager.c.f("CustomerIDFragment");
                                // A new panel is created and placed into bottom_layout only when
                                // the lookup by its tag finds none; otherwise the existing one is
                                // reconfigured.
                                if (customerIdFragment == null) {
                                    customerIdFragment = new CustomerIDFragment();
                                    ft.e(R.id.bottom_layout, customerIdFragment, "CustomerIDFragment", 1);
                                    ft.f = FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
                                }
                                ft.f = FragmentTransaction.TRANSIT_FRAGMENT_OPEN;
                                // On every call the panel receives the current page URL, the
                                // preferences, the event log, this activity as listener and the
                                // label.
                                customerIdFragment.setUrl(webViewMain.getUrl());
                                customerIdFragment.setSdkPreferencesRepository(preferencesRepository);
                                customerIdFragment.setPaymentEventLog(paymentEventLog);
                                customerIdFragment.setCustomerIDScrListener(CFPaymentActivity.this);
                                customerIdFragment.setLabel(label);
                                ft.i(false);
                                paymentEventLog.addEvent(PAYMENT_EVENTS.CUST_ID_UI_SHOWN, this.toString());
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void setCustomerID(String id, String name) {
        CLog.d("CFPaymentActivity", "setCustomerID called : " + name);
        // Forwards the chosen ID and name to the page; the web view sends nothing for an empty id.
        webViewMain.setCustomerID(id, name);
    }

    @Override
    public void onCustIDValueChange(String text) {
        CLog.d("CFPaymentActivity", "onCustIDValueChange called " + text);
        // Relies on showCustIdUI having created the panel; with none held, this call throws a
        // NullPointerException.
        customerIdFragment.setCustomerID(text);
    }

    @Override
    public void navFromCustIDScr(String scr) {
        CLog.d("CFPaymentActivity", "navFromCustIDScr called : " + scr);
        webViewMain.loginTriggered(scr);
    }

    @Override
    public void loginTriggered() {
        CLog.d("CFPaymentActivity", "loginTriggered called : ");
        // Callback from the page side of the login round trip that navFromCustIDScr starts; it
        // asks the panel to save or delete the stored ID and, like onCustIDValueChange, needs the
        // panel to exist.
        customerIdFragment.saveDeleteCustId();
    }
}
