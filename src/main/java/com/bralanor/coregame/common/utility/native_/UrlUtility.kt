/*
 * Holds the app's server hosts, endpoint paths and analytics URLs in one process-wide singleton.
 * Mutable host fields start as production defaults or empty strings, the init block fills the
 * analytics, attribution and base host values, and setUrlsWithConfiguration later overwrites most
 * of them from a ServerUrlConfiguration. Several results depend on the build flavor, so
 * FlavorManager must already answer correctly when the object is first touched. Each renamed
 * property getter or setter has a matching explicit function, so the two never share one JVM
 * signature.
 */
package com.bralanor.coregame.common.utility.native_

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import org.json.JSONObject

object UrlUtility {
    const val BASE_URL_PRODUCTION = "https://m.brand-a.example/"
    const val POKER_BASE_URL_PRODUCTION = "https://www.brand-b.example/"
    const val LUDO_BASE_URL_PRODUCTION = "https://www.brand-c.example/"
    const val REVERIE_BASE_URL_PRODUCTION = "https://www.brand-d.example/"

    // LOGOUT PATHS
    const val POKER_LOGOUT_PATH = "/api/robin/v1/logout"
    const val LUDO_LOGOUT_PATH = "/api/zen/v1/logout"
    const val CONFIG_LOGOUT_PATH = "j_spring_security_logout"
    /**
     * Renaming the generated getter to pokerBaseurlValue frees the name getPokerBaseurl for the
     * explicit function below; the other JvmName properties follow the same pattern.
     */
    @get:JvmName("pokerBaseurlValue")
    var pokerBaseurl = POKER_BASE_URL_PRODUCTION

    fun getPokerBaseurl(): String = pokerBaseurl

    @get:JvmName("ludoBaseurlValue")
    var ludoBaseurl = LUDO_BASE_URL_PRODUCTION

    fun getLudoBaseurl(): String = ludoBaseurl

    /**
     * These six, and csPort below, stay empty or 0 until setUrlsWithConfiguration copies them from
     * a server configuration.
     */
    var practiceDaemonUrl = ""
    var cashDaemonUrl = ""
    var tournDaemonUrl = ""
    var practiceCSUrl = ""
    var cashCSUrl = ""
    var tournCSUrl = ""
    var csPort = 0
    @get:JvmName("updateUrlValue")
    var updateUrl = ""

    fun getUpdateUrl(): String = updateUrl

    var configUrl = ""
    @get:JvmName("mrcUrlValue")
    var mrcUrl = BASE_URL_PRODUCTION

    fun getMrcUrl(): String = mrcUrl

    var gmsUrl = ""
    var reverieUrl = ""
    @get:JvmName("my11circleUrlValue")
    var my11circleUrl = REVERIE_BASE_URL_PRODUCTION

    fun getMy11circleUrl(): String = my11circleUrl

    @get:JvmName("newAnalyticsUrlValue")
    var newAnalyticsUrl: String

    fun getNewAnalyticsUrl(): String = newAnalyticsUrl

    var tpgAnalyticsUrl: String
    @get:JvmName("tpgAnalyticsPokerValue")
    var tpgAnalyticsPoker: String

    fun getTpgAnalyticsPoker(): String = tpgAnalyticsPoker

    @get:JvmName("tpgAnalyticsLudoValue")
    var tpgAnalyticsLudo: String

    fun getTpgAnalyticsLudo(): String = tpgAnalyticsLudo

    var pokerDownloadUrl = ""
    @get:JvmName("botAnalyticsUrlValue")
    var botAnalyticsUrl = "https://trackida-ewaj2p.fickle.brand-d.example/trackbot"

    fun getBotAnalyticsUrl(): String = botAnalyticsUrl

    const val DEFAULT_ATTRIBUTION_URL = "https://nae.brand-a.example/hook/"
    @get:JvmName("webUrlValue")
    var webUrl: String? = null

    fun getWebUrl(): String? = webUrl

    @get:JvmName("fusionurlValue")
    var fusionurl = ""

    fun getFusionurl(): String = fusionurl

    var secureurl = ""
    @get:JvmName("edsNotifierUrlValue")
    var edsNotifierUrl = ""

    fun getEdsNotifierUrl(): String = edsNotifierUrl

    @get:JvmName("lobbySocketUrlValue")
    var lobbySocketUrl = "wss://tlist2.brand-a.example"

    fun getLobbySocketUrl(): String = lobbySocketUrl

    const val CONFIG_URL_PATH = "mobileapp/config.json"
    const val UPDATE_PATH_MEC = "mobileapp/fantasyAndroidUpdate.json"
    const val UPDATE_PATH_RC = "mobileapp/update.json"
    const val GEOLOC_URL_ENDPOINT_MEC = "api/geo/v1/getState"
    const val GEOLOC_URL_ENDPOINT_RC = "player/account/getStateFromGeoLoc"
    const val GEOLOC_URL_ENDPOINT_WOWZY = "api/zen/v1/player/account/getStateFromGeoLoc"
    const val CONFIG_ZK_PATH = "getNativeAbConfig"
    const val ONLINE_PLAYERS = "player/getOnlineUsers"
    const val UPDATE_GEOLOC_ENDPOINT = "signup/setGeoState"
    const val HMS_GET_CONFIG_URL = "api/hms/v1/getHelpConfig"
    const val GAME_DEMO_URL = "interactive_demo/index.html?"
    var logsUploadUrl: String
    /**
     * Both accessors are renamed here because setReverieAttributionUrl and
     * getReverieAttributionUrl are declared explicitly below.
     */
    @get:JvmName("reverieAttributionUrlValue") @set:JvmName("reverieAttributionUrlValue")
    var reverieAttributionUrl: String

    fun getReverieAttributionUrl(): String = reverieAttributionUrl

    fun setReverieAttributionUrl(value: String) {
        reverieAttributionUrl = value
    }

    /**
     * Only the setter is renamed, so the generated getter keeps the name getKycUrl while setKycUrl
     * below is the explicit function.
     */
    @set:JvmName("kycUrlValue")
    var kycUrl = "rcspa/kyc/isBgTransparent=true&showVerificationMessage=false"

    fun setKycUrl(value: String) {
        kycUrl = value
    }

    var withdrawCashPageUrl = "/rcspa/withdraw"
    var profilePage = "/rcspa/account"
    @set:JvmName("pointsTournamentTutorialUrlValue")
    var pointsTournamentTutorialUrl = ""

    fun setPointsTournamentTutorialUrl(value: String) {
        pointsTournamentTutorialUrl = value
    }

    @get:JvmName("baseHostUrlValue")
    var baseHostUrl: String

    fun getBaseHostUrl(): String = baseHostUrl

    /**
     * Recomputed on every read, so it always mirrors the current newAnalyticsUrl, including after
     * setUrlsWithConfiguration.
     */
    @get:JvmName("analyticsUrlForBuildFlavorValue")
    val analyticsUrlForBuildFlavor: String
        get() = newAnalyticsUrl

    fun getAnalyticsUrlForBuildFlavor(): String = analyticsUrlForBuildFlavor

    /**
     * MEC is checked before Ludo, so a flavor matching both gets the MEC endpoint; anything else
     * falls back to the RC endpoint. The flavor is re-evaluated on each read.
     */
    @get:JvmName("geoLocUrlEndpointValue")
    val geoLocUrlEndpoint: String
        get() =  if (FlavorManager.isAnyMECFlavor()) GEOLOC_URL_ENDPOINT_MEC else if (FlavorManager.isAnyLudoFlavor()) GEOLOC_URL_ENDPOINT_WOWZY else GEOLOC_URL_ENDPOINT_RC

    fun getGeoLocUrlEndpoint(): String = geoLocUrlEndpoint

    /**
     * Every field defaults to "" or 0, and setUrlsWithConfiguration copies fields unconditionally,
     * so any field the caller leaves unset wipes the stored value.
     */
    data class ServerUrlConfiguration(
        var practiceDaemonUrl: String = "",
        var cashDaemonUrl: String = "",
        var tournDaemonUrl: String = "",
        var practiceCSUrl: String = "",
        var cashCSUrl: String = "",
        var tournCSUrl: String = "",
        var csPort: Int = 0,

        var updateUrl: String = "",
        var configUrl: String = "",
        var mrcUrl: String = "",
        var gmsUrl: String = "",
        var secureurl: String = "",
        var newAnalyticsUrl: String = "",

        var fusionurl: String = "",
        var edsNotifierUrl: String = "",
        var lobbySocketUrl: String = "",
        var logsUploadUrl: String = "",
        var webUrl: String = "",
        var reverieUrl: String = "",
        var my11circleUrl: String = "",
        var my11circleUrlV2: String = "",
        var tpgAnalyticsUrl: String = "",
        var pokerDownloadUrl: String = "",
        var botServerUrl: String = "",
        var pokerBaseUrl: String = "",
        var ludoBaseUrl: String = ""
    )

    /**
     * Sets all the host URLs from the given server configuration.
     * @param serverConfig serverConfig object to read the URLs from
     */
    fun setUrlsWithConfiguration(serverConfig: ServerUrlConfiguration) {
        /**
         * The mrcUrl is persisted under the "origin" key before any in-memory field changes.
         */
        PreferenceManager.getInstance(KrakenApplication.applicationContext)
            .setString(
                KrakenApplication.applicationContext,
                "ANALYTICS_SHARED_PREF",
                "origin",
                serverConfig.mrcUrl
            )
        /**
         * These are plain copies with no empty checks: an empty pokerBaseUrl, for example,
         * replaces POKER_BASE_URL_PRODUCTION with "".
         */
        mrcUrl = serverConfig.mrcUrl
        practiceDaemonUrl = serverConfig.practiceDaemonUrl
        cashDaemonUrl = serverConfig.cashDaemonUrl
        tournDaemonUrl = serverConfig.tournDaemonUrl
        practiceCSUrl = serverConfig.practiceCSUrl
        cashCSUrl = serverConfig.cashCSUrl
        tournCSUrl = serverConfig.tournCSUrl
        csPort = serverConfig.csPort
        configUrl = serverConfig.configUrl
        gmsUrl = serverConfig.gmsUrl
        secureurl = serverConfig.secureurl
        pokerBaseurl = serverConfig.pokerBaseUrl
        ludoBaseurl = serverConfig.ludoBaseUrl
        botAnalyticsUrl = serverConfig.botServerUrl
        newAnalyticsUrl = serverConfig.newAnalyticsUrl
        fusionurl = serverConfig.fusionurl
        edsNotifierUrl = serverConfig.edsNotifierUrl
        lobbySocketUrl = serverConfig.lobbySocketUrl
        logsUploadUrl = serverConfig.logsUploadUrl
        webUrl = serverConfig.webUrl
        reverieUrl = serverConfig.reverieUrl
        /**
         * RC flavors read the V2 field and fall back to REVERIE_BASE_URL_PRODUCTION when it is
         * empty; other flavors take my11circleUrl as given, even if empty.
         */
        my11circleUrl = if (FlavorManager.isAnyRCFlavor()) {
            if(serverConfig.my11circleUrlV2.isEmpty()) REVERIE_BASE_URL_PRODUCTION else serverConfig.my11circleUrlV2
        } else {
            serverConfig.my11circleUrl
        }

        tpgAnalyticsUrl = serverConfig.tpgAnalyticsUrl

        /**
         * This must come after my11circleUrl and mrcUrl are assigned, because it reads the new
         * values. MEC picks the my11circle host and every other flavor picks mrcUrl.
         */
        baseHostUrl = if (FlavorManager.isAnyMECFlavor()) my11circleUrl else mrcUrl

        // Poker and ludo taxonomy URLs come from the fantasy app config, falling back to the tpg analytics URL
        try {
            // A blank run-time value makes both taxonomy URLs equal serverConfig.tpgAnalyticsUrl.
            val jsonObjectFantasy = RunTimeVarsUtility.getStringRunTimeVar("fantasyAppConfig")
            tpgAnalyticsPoker = if(!jsonObjectFantasy.isBlank()) {
                // optString falls back when "apiUrls" lacks the key, and the ?: fallback covers a
                // missing "apiUrls"; malformed JSON still skips straight to the catch and
                // leaves tpgAnalyticsLudo unassigned too.
                JSONObject(jsonObjectFantasy).optJSONObject("apiUrls")?.optString("taxonomyAPIPoker", serverConfig.tpgAnalyticsUrl) ?: serverConfig.tpgAnalyticsUrl
            }else{
                serverConfig.tpgAnalyticsUrl
            }
            // The JSON text is parsed again here instead of reusing the first parse.
            tpgAnalyticsLudo =if(!jsonObjectFantasy.isBlank()) {
                JSONObject(jsonObjectFantasy).optJSONObject("apiUrls")?.optString("taxonomyAPILudo", serverConfig.tpgAnalyticsUrl) ?: serverConfig.tpgAnalyticsUrl
            }else{
                serverConfig.tpgAnalyticsUrl
            }
        }catch (e: Exception){
            // After an exception, the taxonomy URLs keep their values from init or from an earlier
            // call. They do not take this configuration's tpgAnalyticsUrl.
            e.printStackTrace()
        }

        if (serverConfig.pokerDownloadUrl != null) {
            pokerDownloadUrl = serverConfig.pokerDownloadUrl
        }
        updateUrl = if (FlavorManager.isAnyMECFlavor()) {
            baseHostUrl +"api/config/v1/android/update"
        } else {
            baseHostUrl +"mobileapp/update.json"
        }
    }

    /**
     * Kotlin runs object initializers and init blocks in declaration order, so every property
     * initializer above has already run when this block starts.
     */
    init {
        pointsTournamentTutorialUrl =  ""
        // The flavor is checked once, at first access of the object, and later calls keep this
        // choice until setUrlsWithConfiguration replaces it.
        newAnalyticsUrl = if (FlavorManager.isAnyMECFlavor()) "https://click.brand-d.example/trackdata" else "https://click.brand-a.example/trackdata"
        tpgAnalyticsUrl = "https://click-tpg.brand-d.example/tracktpgdata"
        // Both taxonomy URLs start equal to the general tpg analytics URL until
        // setUrlsWithConfiguration reads the fantasy app config.
        tpgAnalyticsPoker = tpgAnalyticsUrl
        tpgAnalyticsLudo = tpgAnalyticsUrl
        fusionurl = ""
        secureurl = ""
        logsUploadUrl = "s3://example.stage-rap-issues"
        reverieAttributionUrl = "https://nae.brand-d.example/hook/"
        // my11circleUrl and mrcUrl still hold their production defaults at this point, so MEC
        // flavors start with REVERIE_BASE_URL_PRODUCTION and others with BASE_URL_PRODUCTION.
        baseHostUrl = if (FlavorManager.isAnyMECFlavor()) my11circleUrl else mrcUrl
    }
}
