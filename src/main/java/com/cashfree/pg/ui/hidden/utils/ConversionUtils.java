/*
 * Converts drop checkout payments to and from a JSON string and maps UI payment modes to core
 * modes. getJsonString writes the session, payment_modes, ui_config and platform keys that
 * getCFNativeCheckoutPayment reads back. getCFPaymentModes and getEnableModes turn a UI mode set
 * into a comma-separated list of core mode names, and getFromUPIIntentCheckout wraps a UPI intent
 * checkout as a drop checkout. Errors that each method catches are logged through CFLoggerService
 * and become null, a partly filled JSON string or a shorter list rather than being thrown.
 */
package com.cashfree.pg.ui.hidden.utils;

import android.text.TextUtils;

import com.cashfree.pg.base.logger.CFLoggerService;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.base.CFPayment;
import com.cashfree.pg.core.api.exception.CFInvalidArgumentException;
import com.cashfree.pg.core.hidden.utils.CFPaymentModes;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.api.CFPaymentComponent;
import com.cashfree.pg.ui.api.upi.intent.CFUPIIntentCheckoutPayment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversionUtils {

    private static final String TAG = "ConversionUtils";

    /**
     * Every key is required. A missing field, an unknown environment or mode name, or a platform
     * string with fewer than eight dash-separated parts throws, and the catch-all logs the message
     * and the method returns null.
     */
    public static CFDropCheckoutPayment getCFNativeCheckoutPayment(String jsonObject){
        try {
            JSONObject dismissFrameObject = new JSONObject(jsonObject);


            JSONObject sessionJSONObject = dismissFrameObject.getJSONObject("session");

            // valueOf is case-sensitive, so environment must be the exact constant name, which is
            // what getJsonString writes via name().
            CFSession session = new CFSession.CFSessionBuilder()
                    .setPaymentSessionID(sessionJSONObject.getString("payment_session_id"))
                    .setEnvironment(CFSession.Environment.valueOf(sessionJSONObject.getString("environment")))
                    .setOrderId(sessionJSONObject.getString("orderId"))
                    .build();


            JSONObject uiConfigJSONObject = dismissFrameObject.getJSONObject("ui_config");

            CFTheme theme = new CFTheme.CFThemeBuilder().
                    setPrimaryTextColor(uiConfigJSONObject.getString("primaryTextColor"))
                    .setSecondaryTextColor(uiConfigJSONObject.getString("secondaryTextColor"))
                    .setBackgroundColor(uiConfigJSONObject.getString("backgroundColor"))
                    .setNavigationBarBackgroundColor(uiConfigJSONObject.getString("navigationBarBackgroundColor"))
                    .setNavigationBarTextColor(uiConfigJSONObject.getString("navigationBarTextColor"))
                    .setButtonBackgroundColor(uiConfigJSONObject.getString("buttonBackgroundColor"))
                    .setButtonTextColor(uiConfigJSONObject.getString("buttonTextColor")).
                    build();

            JSONArray jsonArray = dismissFrameObject.getJSONArray("payment_modes");

            CFPaymentComponent.CFPaymentComponentBuilder paymentModesBuilder =  new CFPaymentComponent.CFPaymentComponentBuilder();

            // Modes are added in array order. A name that is not a CFPaymentModes constant throws
            // IllegalArgumentException, and the whole parse then returns null.
            for(int i = 0; i < jsonArray.length(); i++){
            paymentModesBuilder.add(CFPaymentComponent.CFPaymentModes.valueOf(jsonArray.getString(i)));
            }

            // Platform string is dash-separated: framework-flavour-flavourVersion-frameworkVersion-...-browserVersion
            String platform [] = dismissFrameObject.getString("platform").split("-");

            CFDropCheckoutPayment cfDropCheckoutPayment = new CFDropCheckoutPayment.CFDropCheckoutPaymentBuilder()
                    .setSession(session)
                    .setCFUIPaymentModes(paymentModesBuilder.build())
                    .setCFNativeCheckoutUITheme(theme)
                    .build();

            // Index 0 is the framework, 1 the flavour, 2 its version, 3 the framework version and
            // 7 the browser version, and indexes 4 to 6 are not read. For example,
            // "a-b-c-d-e-f-g-h" gives flavour b at c, framework a at d and browser h. Because
            // split drops trailing empty parts, "a-b-c-d-e-f-g-" also leaves index 7 out of range.
            cfDropCheckoutPayment.setCfSDKFlavour(CFPayment.CFSDKFlavour.fromString(platform[1]).withVersion(platform[2]));
            cfDropCheckoutPayment.setCfsdkFramework(CFPayment.CFSDKFramework.fromString(platform[0]).withVersion(platform[3]));
            cfDropCheckoutPayment.withBrowserVersion(platform[7]);

            return cfDropCheckoutPayment;
        }catch (Exception e){
            CFLoggerService.getInstance().e(TAG, e.getMessage());

        }

        return null;
    }

    /**
     * Maps each UI mode to the core mode of the same name and keeps the input's iteration order. A
     * mode with no case here is skipped, and a null set or a null element throws
     * NullPointerException.
     */
    public static LinkedHashSet<CFPaymentModes> getCFPaymentModes(LinkedHashSet<CFPaymentComponent.CFPaymentModes> paymentModes){

        LinkedHashSet<CFPaymentModes> hiddenPaymentModes = new LinkedHashSet<>();

        for (CFPaymentComponent.CFPaymentModes cfUIPaymentMode : paymentModes) {
            switch (cfUIPaymentMode) {
                case CARD:
                    hiddenPaymentModes.add(CFPaymentModes.CARD);
                    break;
                case UPI:
                    hiddenPaymentModes.add(CFPaymentModes.UPI);
                    break;
                case NB:
                    hiddenPaymentModes.add(CFPaymentModes.NB);
                    break;
                case WALLET:
                    hiddenPaymentModes.add(CFPaymentModes.WALLET);
                    break;
                case EMI:
                    hiddenPaymentModes.add(CFPaymentModes.EMI);
                    break;
                case PAY_LATER:
                    hiddenPaymentModes.add(CFPaymentModes.PAY_LATER);
                    break;
                case PAYPAL:
                    hiddenPaymentModes.add(CFPaymentModes.PAYPAL);
                    break;
            }
        }

        return hiddenPaymentModes;
    }

    /**
     * Joins the constant names with commas in the set's iteration order: {CARD, UPI} gives
     * "CARD,UPI", and an empty set gives an empty string.
     */
    public static String getEnableModes(Set<CFPaymentModes> hiddenPaymentModes){
        List<String> paymentModes  = new ArrayList<>();
        for (CFPaymentModes cfHiddenPaymentMode : hiddenPaymentModes) {
            paymentModes.add(cfHiddenPaymentMode.name());
        }
        return TextUtils.join(",", paymentModes);
    }

    /**
     * The result allows only UPI and reuses the intent checkout's theme and session. Flavour and
     * framework are copied after build, and no browser version is set. If build throws
     * CFInvalidArgumentException, it is logged and null is returned; other exceptions propagate.
     */
    public static CFDropCheckoutPayment getFromUPIIntentCheckout(CFUPIIntentCheckoutPayment cfUPIIntentCheckoutPayment){
        CFDropCheckoutPayment cfDropCheckoutPayment = null;
        try {
            cfDropCheckoutPayment = new CFDropCheckoutPayment.CFDropCheckoutPaymentBuilder()
                    .setCFNativeCheckoutUITheme(cfUPIIntentCheckoutPayment.getIntentTheme())
                    .setSession(cfUPIIntentCheckoutPayment.getCfSession())
                    .setCFUIPaymentModes(new CFPaymentComponent.CFPaymentComponentBuilder().add(CFPaymentComponent.CFPaymentModes.UPI).build())
                    .build();

            cfDropCheckoutPayment.setCfSDKFlavour(cfUPIIntentCheckoutPayment.getCfSDKFlavour());
            cfDropCheckoutPayment.setCfsdkFramework(cfUPIIntentCheckoutPayment.getCfsdkFramework());
        } catch (CFInvalidArgumentException e) {
            CFLoggerService.getInstance().e(TAG, e.getMessage());
        }
        return cfDropCheckoutPayment;
    }


    /**
     * A null or empty list gives "[]"; otherwise the items keep list order.
     */
    public static String getJSONFromList(List<String> list){
        JSONArray jsonArray = new JSONArray();
        if(list != null && !list.isEmpty()){
            for (String item : list){
                jsonArray.put(item);
            }
        }

        return jsonArray.toString();
    }

    /**
     * Environment and modes are written as enum names so that the valueOf calls in
     * getCFNativeCheckoutPayment can read them back. A JSONException ends the try early, and
     * whatever was put before it is still returned as a string.
     */
    public static String getJsonString(CFDropCheckoutPayment payment){
        JSONObject object = new JSONObject();
        JSONObject sessionObject = new JSONObject();
        JSONArray paymentModeArray = new JSONArray();
        JSONObject uiConfigObject = new JSONObject();


        try {
            sessionObject.put("orderId", payment.getCfSession().getOrderId());
            sessionObject.put("environment", payment.getCfSession().getCFEnvironment().name());
            sessionObject.put("payment_session_id", payment.getCfSession().getPaymentSessionID());
            object.putOpt("session", sessionObject);

            // Modes are written in the enabled set's order, which is the order in which the parser
            // adds them back.
            for (CFPaymentComponent.CFPaymentModes mode : payment.getCfuiPaymentModes().getEnabledPaymentModes()) {
                paymentModeArray.put(mode.name());
            }

            object.put("payment_modes", paymentModeArray);

            CFTheme theme = payment.getCFNativeCheckoutUIConfiguration();

            uiConfigObject.put("primaryTextColor", theme.getPrimaryTextColor());
            uiConfigObject.put("secondaryTextColor", theme.getSecondaryTextColor());
            uiConfigObject.put("backgroundColor", theme.getBackgroundColor());
            uiConfigObject.put("navigationBarBackgroundColor", theme.getNavigationBarBackgroundColor());
            uiConfigObject.put("navigationBarTextColor", theme.getNavigationBarTextColor());
            uiConfigObject.put("buttonBackgroundColor", theme.getButtonBackgroundColor());
            uiConfigObject.put("buttonTextColor", theme.getButtonTextColor());

            object.put("ui_config", uiConfigObject);
            // Android's JSONObject.put removes the key when the value is null, so a null source
            // leaves no platform key.
            object.put("platform", payment.getSource());



        } catch (JSONException e) {
            CFLoggerService.getInstance().e(TAG, e.getMessage());
        }

        return  object.toString();
    }

    /**
     * Null or empty input gives an empty list without parsing. On a parse error the message is
     * logged and the items added so far are returned, so text that is not a JSON array gives an
     * empty list.
     */
    public static List<String> getUPIAppsFromJSONArray(String jsonString){

        List<String> apps = new ArrayList<>();
        if(jsonString == null || jsonString.isEmpty())
            return apps;

        try {
            JSONArray jsonArray = new JSONArray(jsonString);

            for(int i=0;i<jsonArray.length();i++)
            {
                apps.add(jsonArray.getString(i));
            }

        }catch (Exception e){
            CFLoggerService.getInstance().e(TAG, e.getMessage());
        }

        return apps;
    }

}
