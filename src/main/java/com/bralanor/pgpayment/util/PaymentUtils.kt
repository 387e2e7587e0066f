package com.bralanor.pgpayment.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgpayment.comm.external.PGPaymentCommunicationManager
import com.bralanor.pgpayment.model.PaymentResultDataModel
import com.bralanor.pgpayment.model.SdkUpiApp
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONException
import org.json.JSONObject

object PaymentUtils {

    /**
     * Copies each key with its raw value; a key whose put throws, such as a NaN Double, is left
     * out and the rest still copy.
     */
    fun convertBundleToJson(data: Bundle): JSONObject {
        val jsonObject = JSONObject()
        for (key in data.keySet()) {
            try {
                jsonObject.put(key, data[key])
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return jsonObject
    }

    fun covertPaymentResultToJsonObj(paymentResultDataModel: PaymentResultDataModel): JsonObject? {
        try{
            // Round-trips through a Gson string to get a Gson JsonObject tree; any failure,
            // including a result that is not a JSON object, returns null.
            return JsonParser.parseString(Gson().toJson(paymentResultDataModel)).asJsonObject
        }catch (e: Exception){
            e.printStackTrace()
            return null
        }
    }

    /**
     * Returns "Upi" when activity is null, "UPI" when the package is not installed, and otherwise
     * the installed app's label.
     */
    fun getAppName(packageName: String, activity : Activity?): String{
        var appName = "Upi"

        activity?.let {
            val packageManager = it.applicationContext.packageManager
            var applicationInfo: ApplicationInfo? = null

            try {
                applicationInfo = packageManager.getApplicationInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
// No action needed
            }

            appName = (if (applicationInfo == null) "UPI" else packageManager.getApplicationLabel(applicationInfo)).toString()
        }

        return appName
    }

    /**
     * From Android 11 on, queryIntentActivities sees only packages the manifest makes visible, so
     * the list can be shorter than what is installed.
     */
    @SuppressLint("QueryPermissionsNeeded")
    fun getAvailableUpiApps(mContext: Context?): ArrayList<SdkUpiApp> {
        val finalUpiList: ArrayList<SdkUpiApp> = ArrayList<SdkUpiApp>()
        mContext?.let {
            val paymentIntent = Intent().apply {
                action = Intent.ACTION_VIEW
                data = Uri.parse("upi://pay")
            }

            val packageManager = it.packageManager

            val activitiesList: MutableList<ResolveInfo> =
                packageManager.queryIntentActivities(
                    paymentIntent,
                    0
                )

            finalUpiList.clear()

            for (resInfo in activitiesList) {
                try {
                    val packageName = resInfo.activityInfo.packageName
                    // Throws if the package disappears between the query and this lookup; that
                    // entry is skipped and the loop continues.
                    val app = packageManager.getApplicationInfo(packageName, 0)
                    finalUpiList.add(
                        SdkUpiApp(
                            packageManager.getApplicationLabel(app).toString(),
                            app.packageName
                        )
                    )
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        return finalUpiList
    }

    /**
     * Each entry becomes a string extra; an empty map gives an empty Bundle.
     */
    fun getBundleFromMap(map: MutableMap<String, String>): Bundle{
        val bundle = Bundle()
        if(map.isNotEmpty()){
            map.keys.forEach { key->
                bundle.putString(key, map[key])
            }
        }
        return bundle
    }

    fun getJsonFromMap(map: MutableMap<String, String>): JSONObject{
        val jsonObject = JSONObject()
        if(map.isNotEmpty()){
            map.keys.forEach { key->
                jsonObject.put(key, map[key])
            }
        }
        return jsonObject
    }

    /**
     * Destroys the WebView only when it has a parent; a non-ViewGroup parent throws
     * ClassCastException, which is caught, and the view is then not destroyed.
     */
    fun removeWebViewFromParent(view: WebView?) {
        if (view != null) {
            try {
                view.parent?.let {
                    (it as ViewGroup).removeView(view)
                    view.destroy()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * "metadata" and "metadata_extra" carry the same JSON as an escaped string, not a nested
     * object. For example, gateway "Juspay" with a null orderId gives "{\"gateway\":\"Juspay\"}",
     * since putting null removes the key.
     */
    fun sendAnalyticsEvent(event: String, id: String, gateway: String, orderId: String?){
        val metaDataMap = JSONObject()
        metaDataMap.put("gateway", gateway)
        metaDataMap.put("orderId", orderId)

        val analyticsEventResponse = JSONObject()
        analyticsEventResponse.put("event", event)
        analyticsEventResponse.put("id", id)
        analyticsEventResponse.put("metadata", metaDataMap.toString())
        analyticsEventResponse.put("metadata_extra", metaDataMap.toString())

        val eventBus = PGEventBus()
        // The third EventInfo argument, "pgpayment", tags this as an analytics event; the log
        // helpers below use other tags on the same callback name and type.
        val request = PGEvent(
            eventInfo = EventInfo(
                PGPaymentCommunicationManager.analyticsEventCallbackName,
                PGPaymentCommunicationManager.analyticsEventCallbackType,
                "pgpayment"
            ),
            analyticsEventResponse.toString(),
            reverseRouteEventInfo = EventInfo(
                "na",
                "na"
            )
        )
        eventBus.postEvent(request)
    }

    /**
     * Same envelope as sendAnalyticsEvent, tagged "pgpayment_logException", with a body of the
     * form {"exceptionMsg": ...}.
     */
    fun sendFirebaseExceptionEvent(exceptionMsg: String) {
        val logExceptionMsgMap = JSONObject()
        logExceptionMsgMap.put("exceptionMsg", exceptionMsg)
        val eventBus = PGEventBus()
        val request = PGEvent(
            eventInfo = EventInfo(
                PGPaymentCommunicationManager.analyticsEventCallbackName,
                PGPaymentCommunicationManager.analyticsEventCallbackType,
                "pgpayment_logException"
            ),
            logExceptionMsgMap.toString(),
            reverseRouteEventInfo = EventInfo(
                "na",
                "na"
            )
        )
        eventBus.postEvent(request)
    }

    /**
     * Same envelope again, tagged "pgpayment_logEvent", with a body of the form {"logMsg": ...}.
     */
    fun sendFirebaseLogEvent(logMsg: String){
        val logEventMsgMap = JSONObject()
        logEventMsgMap.put("logMsg", logMsg)
        val eventBus = PGEventBus()
        val request = PGEvent(
            eventInfo = EventInfo(
                PGPaymentCommunicationManager.analyticsEventCallbackName,
                PGPaymentCommunicationManager.analyticsEventCallbackType,
                "pgpayment_logEvent"
            ),
            logEventMsgMap.toString(),
            reverseRouteEventInfo = EventInfo(
                "na",
                "na"
            )
        )
        eventBus.postEvent(request)
    }
}
