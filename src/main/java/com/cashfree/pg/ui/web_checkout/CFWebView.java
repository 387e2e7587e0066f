/*
 * Web view for the checkout that renders the payment form from a bundled HTML template and calls
 * page functions for customer ID handling. loadPaymentForm fills the template with the endpoint
 * for the order's stage and one hidden input per order detail, and the templateAvailable flag it
 * exposes decides whether the activity shows its native panels. Event logging needs
 * setPaymentEventLog to run first.
 */
package com.cashfree.pg.ui.web_checkout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.webkit.WebView;

import com.cashfree.pg.R;
import com.cashfree.pg.data.model.PaymentEventLog;
import com.cashfree.pg.utils.ApiConstants.PAYMENT_EVENTS;
import com.cashfree.pg.utils.CLog;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Set;

class CFWebView extends WebView {

    public static final String CF_PAYMENT_JS_INTERFACE = "PaymentJSInterface";
    /**
     * Order detail keys starting with this prefix are kept out of the form.
     */
    public static final String FB = "_fb";
    public static final String HIDE_HEADER = "hideHeader";
    public static final String HIDE_HEADER_TRUE = "1";
    public static final String APP_VERSION = "appVersion";
    public boolean templateAvailable;

    public String pendingUrl = "";
    public String pendingData = "";

   public CFWebView(Context context) {
       super(context);
   }

   public CFWebView(Context context, AttributeSet attributeSet) {
       super(context, attributeSet);
   }

   public CFWebView(Context context, AttributeSet attributeSet, int i) {
       super(context, attributeSet, i);
   }

   public CFWebView(Context context, AttributeSet attributeSet, int i, int i2) {
       super(context, attributeSet, i, i2);
   }

   public CFWebView(Context context, AttributeSet attributeSet, int i, boolean z) {
       super(context, attributeSet, i, z);
   }

    /**
     * Static setter that also returns the value it stored.
     */
    public static boolean setTemplateAvailable(CFWebView view, boolean z) {
        view.templateAvailable = z;
        return z;
    }

    public static void loadPaymentForm(CFWebView view, final HashMap<String, String> orderDetails) {

        String env;

        // Setting the environment
        if("PROD".equals(orderDetails.get("stage"))) {
            env = view.getContext().getText(R.string.endpoint_prod).toString();
        } else {
            env = view.getContext().getText(R.string.endpoint_test).toString();
        }

        InputStream in_s = view.getResources().openRawResource(R.raw.cashfree_pay_form);

        StringBuilder fileContent = new StringBuilder();
        BufferedReader in = null;
        String line;
        try {
            in = new BufferedReader(
                    new InputStreamReader(in_s));
            // readLine drops line endings, so the template's lines are joined with nothing between
            // them; on IOException the content read so far is used.
            while ((line = in.readLine()) != null) {
                fileContent.append(line);
            }
        } catch (IOException e) {
            // No html Found
        } finally {
            try {
                in_s.close();
            } catch (IOException ignored) {
            }
        }

        StringBuilder keyValues = new StringBuilder();
        Set<String> keySet = orderDetails.keySet();
        for (String key: keySet) {
            // Skip keys with the _fb prefix
            if(key.startsWith(FB))
                continue;

            // Keys and values are HTML-encoded so quotes or angle brackets cannot break the input
            // tag; a null value is written as the text null.
            keyValues.append(String.format(
                    "<input type=\"hidden\" name=\"%s\" value=\"%s\"/>",
                    TextUtils.htmlEncode(key),
                    TextUtils.htmlEncode(String.valueOf(orderDetails.get(key)))
            ));
        }

        keyValues.append(String.format("<input type=\"hidden\" name=\"%s\" value=\"%s\"/>", HIDE_HEADER, HIDE_HEADER_TRUE));

        keyValues.append(String.format("<input type=\"hidden\" name=\"%s\" value=\"%s\"/>", APP_VERSION, "1.7.30"));

        // The template is a format string: its first %s receives the endpoint and its second the
        // inputs, so any literal percent sign in it must be doubled.
        String htmlString = String.format(fileContent.toString(), env, keyValues.toString());

        Log.d("CFWebView", "Form length " + htmlString.length());
        view.loadDataWithBaseURL("",
                htmlString,
                "text/html",
                Xml.Encoding.UTF_8.name(),
                "");

    }

    /**
     * Read by the activity before it shows the OTP or customer ID panels.
     */
    public boolean isTemplateAvailable() {
        Log.d("CFWebView", "actionTemplateAvailable :" + templateAvailable);
        return templateAvailable;
    }

    public void loginTriggered(String customerdata) {
        paymentEventLog.addEvent(PAYMENT_EVENTS.NB_LOGIN_TRIG, this.toString());
        CLog.d("CFWebView", " loginTriggered('" + customerdata + "');");
        // JSONObject.quote turns the argument into a quoted, escaped JavaScript string literal.
        evaluateJavascript(" loginTriggered(" + JSONObject.quote(customerdata) + ");", null);
    }

    public void setCustomerID(String id, String name) {
        // An empty id sends nothing to the page.
        if (!id.isEmpty()) {
            CLog.d("CFWebView", " handleCustId('" + name + "');");
            paymentEventLog.addEvent(PAYMENT_EVENTS.SET_SAVED_CUST_ID, this.toString());
            evaluateJavascript(" handleCustId(" + JSONObject.quote(id) + ", " + JSONObject.quote(name) + ");", null);
        }
    }

    public PaymentEventLog paymentEventLog;
    public void setPaymentEventLog(PaymentEventLog paymentEventLog) {
        this.paymentEventLog = paymentEventLog;
    }
}
