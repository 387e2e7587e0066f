/*
 * Provides helpers for the webview layer. It builds JavaScript that removes page elements, decodes
 * HTML-escaped text and sorts URLs into a URLType by substring rules. It also checks the activity
 * stack for onboarding screens and assembles a ConfigDataModel from preferences, runtime vars and
 * display size. Building the config also removes four login preference keys after reading them.
 * The last helper turns a royal-entry purchase result into a clickstream analytics event.
 */
package com.bralanor.coregame.common.communication.nativecomm.unity.webview

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.text.Html
import android.view.WindowManager
import com.google.gson.Gson
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.webview.AddCashUserParams
import com.bralanor.coregame.common.model.webview.CapabilitiesModel
import com.bralanor.coregame.common.model.webview.ConfigDataModel
import com.bralanor.coregame.common.model.webview.LocationDataModel
import com.bralanor.coregame.common.model.webview.PurchaseInfoModel
import com.bralanor.coregame.common.model.webview.RewardStoreModel
import com.bralanor.coregame.common.model.webview.RoyalEntryDataModel
import com.bralanor.coregame.common.model.webview.URLType
import com.bralanor.coregame.common.model.webview.addcash.AddCashZkData
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.json.JsonUtility
import com.bralanor.coregame.common.utility.json.MrcHandling
import org.json.JSONException
import org.json.JSONObject

object WebViewHelper {
    private const val TAG = "WebViewHelper"

    /**
     * Each pattern list is a getter, so every access builds a new array. Matching against a list
     * is plain substring search.
     */
    private val backgroundURLPatternList: Array<String>get() = arrayOf("earnings.html", "baf.html?redirect=false")

    private val ignoredURLPatternList: Array<String>get() = arrayOf("player/lobby.html")

    private val rcURLPatternList: Array<String>get() = arrayOf("rummycircle.com")

    /**
     * This function creates the js script that needs to be injected into WebView
     * for elements identifications (Ids, Class)
     */
    fun createJScript(mrcHandling: MrcHandling): String {
        // Each id or class becomes its own try/catch snippet, so a missing element only logs to
        // the console and does not stop later removals. Empty id and class lists give an empty
        // string.
        var jsFileString = ""
        val makeElementsInvisible = "var elem = document.getElementById('"
        val classElementsInvisible = "var elem = document.getElementsByClassName('"
        /**
         * Handling for Idnames
         */
        for (i in mrcHandling.ids.indices) {
            // For example, ids ["a"] gives "try{var elem =
            // document.getElementById('a');elem.parentElement.removeChild(elem);}catch(e){console.log(e);}
            // ", which ends with a trailing space.
            jsFileString =
                "${jsFileString}try{$makeElementsInvisible${mrcHandling.ids[i]}');elem.parentElement.removeChild(elem);}catch(e){console.log(e);} "
        }

        /**
         * Handling for classnames
         */
        for (i in mrcHandling.classes.indices) {
            // Only the first element with the class, [0], is removed. These snippets have no
            // trailing space.
            jsFileString =
                "${jsFileString}try{$classElementsInvisible${mrcHandling.classes[i]}')[0];elem.parentElement.removeChild(elem);}catch(e){console.log(e);}"
        }
        return jsFileString
    }

    fun getHtmlDecodedString(encodedMsg: String) : String {
        // API 24 and above use the flags overload and older versions use the single-argument form.
        // Both branches then do the same follow-up replacements.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            var decodedString = Html.fromHtml(encodedMsg, Html.FROM_HTML_MODE_LEGACY).toString()
            // The regex has no special characters, so this acts as a literal replace of the text
            // "&#lt;" in the fromHtml output.
            decodedString = decodedString.replace(Regex("&#lt;"), "<")
            decodedString = decodedString.replace(Regex("&#gt;"), ">")
            decodedString
        } else
        {
            var decodedString = Html.fromHtml(encodedMsg).toString()
            decodedString = decodedString.replace(Regex("&#lt;"), "<")
            decodedString = decodedString.replace(Regex("&#gt;"), ">")
            decodedString
        }
    }

    fun getUrlType(url: String): URLType {

        /**
         * If url is not available then it can be immediately escaped from further calculations.
         */
        if (url.isEmpty()) {
            // An empty URL returns INVALID before any pattern checks run.
            return URLType.INVALID
        }

        var urlPathPattern: String

        /**
         * To check if Url falls under Ignored Url Category
         */
        for (i in ignoredURLPatternList.indices) {
            urlPathPattern = ignoredURLPatternList[i]
            if (urlPathPattern.isNotEmpty() && url.indexOf(urlPathPattern) > 0) {
                return URLType.IGNORE
            }
        }

        /**
         * To check if Url falls under background Url category
         */
        for (i in backgroundURLPatternList.indices) {
            urlPathPattern = backgroundURLPatternList[i]
            // "baf.html?redirect=false" matches only with that exact query text in the URL.
            if (urlPathPattern.isNotEmpty() && url.indexOf(urlPathPattern) > 0) {
                return URLType.BACKGROUND
            }
        }

        /**
         * If URl falls under Rc Url Category
         */
        for (i in rcURLPatternList.indices) {
            urlPathPattern = rcURLPatternList[i]
            if (urlPathPattern.isNotEmpty() && url.indexOf(urlPathPattern) > 0) {
                return URLType.RC
            }
        }

        /**
         *  Else the url is a normal Url
         */
        return URLType.NORMAL
    }

    val isTutorialLaunchedFromOnBoarding: Boolean
        get() {
            // The result is true if any activity on the stack has a simple class name containing
            // Login, TwoFactor, Place or Splash. The loop has no early exit, and an empty stack
            // gives false.
            var isFromOnBoarding = false
            for (i in 0 until KrakenApplication.activityStack.size) {
                val activity = KrakenApplication.activityStack.get(i)
                val activityName = activity.javaClass.simpleName
                if (activityName.contains("Login") || activityName
                        .contains("TwoFactor") || activityName.contains(
                        "Place"
                    ) || activityName.contains("Splash")
                ) {
                    isFromOnBoarding = true
                }
            }
            return isFromOnBoarding
        }

    fun launchSplashScreen() {
    }

    fun retrieveConfigurationData(): ConfigDataModel {
        val configModel = ConfigDataModel()
        val unityPrefs = PreferenceManager.getInstance().unitySharedPref
        // Parses the JSON held in runtime var addcashZkData into AddCashZkData.
        val zkModelData = Gson().fromJson(
            KrakenApplication.runtimeVars.get("addcashZkData").toString(), AddCashZkData::class.java
        ) as AddCashZkData
        // Each location field falls back to an empty string when its preference is missing.
        configModel.setGeo(
            LocationDataModel(
                unityPrefs.getString("geolocation_city", "").toString(),
                unityPrefs.getString("geolocation_state", "").toString(),
                unityPrefs.getString("latitude", "").toString(),
                unityPrefs.getString("longitude", "").toString()
            )
        )

        val diagnolScreenSize = NativeUtil.deviceSize
        configModel.setDiagonalscreensize(diagnolScreenSize.toString())
        configModel.setSsid(KrakenApplication.runtimeVars.get("ssid").toString())
        configModel.setUseragent(NativeUtil.customUserAgent)
        configModel.setZkData(zkModelData)
        configModel.setUserParams(
            AddCashUserParams(
                PreferenceManager.getInstance().userId,
                KrakenApplication.runtimeVars.get("mobile").toString()
            )
        )
        configModel.setSource(PreferenceManager.getInstance().getSource())
        // The gateway list is fixed and does not depend on any preference.
        configModel.setGatewayCapabilities(
            ArrayList(listOf("Razorpay", "Gocashfree", "Phonepe"))
                )
        configModel.setTestPath(NativeUtil.getAddCashABPath())
        val wm =
            KrakenApplication.getApplicationContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Reads the default display size in pixels, with x as the width and y as the height.
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        val deviceHeight = size.y
        val deviceWidth = size.x
        configModel.setDeviceHeight(deviceHeight)
        configModel.setDeviceWidth(deviceWidth)
        val capabilities = CapabilitiesModel()
        configModel.setCapabilities(capabilities)
        val ticketId = PreferenceManager.getInstance().getTicketId()
        // A royal entry is attached only when the ticket id is non-null and non-empty.
        if (ticketId != null && ticketId.isNotEmpty()) {
            val installment = PreferenceManager.getInstance().getIsInstallment()
            val ticketAmount = PreferenceManager.getInstance().getTicketAmount()
            val payableAmount = PreferenceManager.getInstance().getPayableAmount()
            val offlineTransfer = PreferenceManager.getInstance().getIsOffline()
            val model = RoyalEntryDataModel(ticketId,ticketAmount,installment,offlineTransfer,payableAmount)
            configModel.setRoyalEntry(model)
        }
        val itemId = PreferenceManager.getInstance().getAddCashItemId()
        val promoCode = PreferenceManager.getInstance().getAddCashPromoCode()
        // A reward is attached only when the item id is non-null and non-empty.
        if (itemId != null && itemId.isNotEmpty()) {
           val rewardStoreModel= RewardStoreModel(itemId, promoCode.toString())
            configModel.setReward(rewardStoreModel)
        }
        // These four keys are removed on every call, after the reads above, whether or not a royal
        // entry or reward was attached.
        PreferenceManager.getInstance().removeParamFromLoginPref("ticketId")
        PreferenceManager.getInstance().removeParamFromLoginPref("ticketAmount")
        PreferenceManager.getInstance().removeParamFromLoginPref("item_id")
        PreferenceManager.getInstance().removeParamFromLoginPref("promo_code")


        return configModel
    }

    /**
     * Sends royal-entry add-cash purchase result analytics event (success/failure).
     */
    fun sendPurchaseResulAnalyticsEvent(
        isSuccess: Boolean,
        purchaseInfoModel: PurchaseInfoModel,
        responseData: String
    ) {

        // The two flags pick the strings. For example, a failed instalment purchase gives
        // subCategory installmentPurchase, action_failed and window installmentFailureWindow.
        val subCategory = if (purchaseInfoModel.mIsInstalment) "lobby/royalEntry/addCashWindow/installmentPurchase" else "lobby/royalEntry/addCashWindow/fullPurchase"

        val action = if (isSuccess) "action_succeeded" else "action_failed"

        val windowPath = if (isSuccess) {
            if (purchaseInfoModel.mIsInstalment) "lobby/royalEntry/installmentSuccessWindow" else "lobby/royalEntry/fullPurchaseSuccessWindow"
        } else {
            if (purchaseInfoModel.mIsInstalment) "lobby/royalEntry/installmentFailureWindow" else "lobby/royalEntry/fullPurchaseFailureWindow"
        }

        var errorMessage: String? = null
        var errorCode: Int? = null

        // Invalid JSON leaves both error values null. A non-numeric errorCode throws in getInt and
        // is also caught, which keeps any errorMessage already read.
        try {
            val responseJSON = JSONObject(responseData)
            errorMessage =
                if (responseJSON.has("errorMessage")) responseJSON.getString("errorMessage") else null
            errorCode = if (responseJSON.has("errorCode")) responseJSON.getInt("errorCode") else null
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val fallbackError = "Purchase failed via add cash flow"
        // A missing or empty message becomes the fallback text, also on success, so metadata
        // always gets a non-null error message.
        val finalErrorMessage = if (errorMessage.isNullOrEmpty()) fallbackError else errorMessage
        // An instalment number is sent only for instalment purchases and is null otherwise.
        val instalmentNumber = if (purchaseInfoModel.mIsInstalment) purchaseInfoModel.mInstalmentNumber else null


        val metadata = AnalyticsUtil.getRoyalEntryAnalyticsMetadata(
            purchaseInfoModel.mTicketId.toString(),
            purchaseInfoModel.mIsInstalment,
            purchaseInfoModel.mAmount.toString(),
            instalmentNumber,
            null,
            errorCode,
            finalErrorMessage
        )

        val payload = JsonUtility.getStringifyJsonModified(
            action,
            subCategory,
            metadata,
            null,
            System.currentTimeMillis().toString(),
            windowPath
        )

        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData",
            AnalyticsUtil.createAnalyticsPayload(payload)
        )
    }


}
