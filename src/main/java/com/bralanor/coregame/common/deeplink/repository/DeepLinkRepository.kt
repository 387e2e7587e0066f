/*
 * Holds process-wide deep-link state in a singleton and turns each incoming URI into a route type
 * plus the URI to open. Callers push URIs through emitNewUri into a BehaviorSubject.
 * inferDeepLinkBasedOnConfiguration subscribes to it, and for every non-empty URI it matches the
 * host and then the path against the "rc" route map of configuration. It fills type, inferredUri
 * and isPortrait, and reports inferred or discarded outcomes to analytics. Side values such as
 * game id, move time and source are plain fields read back by other code, and clearInstance drops
 * the subject, after which emits and subscriptions do nothing.
 */
package com.bralanor.coregame.common.deeplink.repository

import android.net.Uri
import android.text.TextUtils
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.DeepLinkConstants
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

object DeepLinkRepository {
    private const val TAG = "DeepLinkRepository"
    /**
     * Route table consulted by the subscriber; while it is null, every non-empty URI ends as LOBBY
     * with inferredUri equal to the raw URI and no analytics event.
     */
    var configuration: DeepLinkConfiguration? = null
        set(value) {
            Logger.d(TAG,"config set :: Data is :: ${value?.config?.values}")
            field = value
        }
    /**
     * A BehaviorSubject replays its latest value to a new subscriber, so a URI emitted before
     * inferDeepLinkBasedOnConfiguration subscribes is still processed.
     */
    private var deepLinkSubject: BehaviorSubject<Uri>? = BehaviorSubject.create()
    /**
     * Keeps the subscription made in inferDeepLinkBasedOnConfiguration so clearInstance can
     * dispose it.
     */
    private var deepLinkSubjectDisposable: CompositeDisposable? = CompositeDisposable()
    /**
     * JvmName renames these accessors so they do not clash on the JVM with the explicit
     * getType/setType functions below; the same holds for inferredUri, dlSource and
     * ignoreGameState.
     */
    @get:JvmName("typeProp") @set:JvmName("typeProp")
    var type: DeepLinkRouteType? = null
    /**
     * Raw URI of the last processed link; set only when configuration is non-null and returned by
     * getURI.
     */
    private var uri: Uri? = null
    @get:JvmName("inferredUriProp") @set:JvmName("inferredUriProp")
    var inferredUri: Uri? = null
    private var branchParamMap: Map<String, Any>? = null
    @get:JvmName("dlSourceProp") @set:JvmName("dlSourceProp")
    var dlSource: String? = null
    private var afParamMap: Map<String, Any>? = null
    /**
     * gameIdValue, moveTimeValue, timerTypeValue and aaidValue are only stored and read back
     * through getters that return an empty string for null; clearDeepLinkData leaves them
     * untouched.
     */
    private var gameIdValue: String? = null
    private var moveTimeValue: String? = null
    private var timerTypeValue: String? = null
    /**
     * Used to identify whether a deeplink can succeed forcefully or not.
     */
    @get:JvmName("ignoreGameStateProp") @set:JvmName("ignoreGameStateProp")
    var ignoreGameState: Boolean = false

    private var aaidValue: String? = null
    /**
     * True only after the last URI processed against an "rc" map had the exact path /rewardzStore;
     * clearDeepLinkData does not reset it.
     */
    var isLocationPermissionRequired: Boolean = false
    /**
     * Taken from the matched route or forced true for account, kyc and withdraw paths; read by
     * getOrientationForWebView.
     */
    private var isPortrait: Boolean = false

    /**
     * Clears all dl data from [DeepLinkRepository] and forwards an [Uri.EMPTY] to [deepLinkSubject]
     */
    fun clearDeepLinkData() {
        Logger.d(TAG, "clearDeepLinkData")
        type = null
        inferredUri = null
        uri = null
        branchParamMap = null
        dlSource = null
        afParamMap = null
        ignoreGameState = false
        isPortrait = false
        // The subscriber skips Uri.EMPTY, so this emission only replaces the replayed value and a
        // later subscriber will not reprocess the old link.
        deepLinkSubject?.onNext(Uri.EMPTY)
    }

    fun setIgnoreGameState(ignoreGameState: Boolean) {
        DeepLinkRepository.ignoreGameState = ignoreGameState
    }

    fun getIgnoreGameState(): Boolean {
        return ignoreGameState
    }

    fun clearInstance() {
        // After this, deepLinkSubject is null, so emitNewUri and inferDeepLinkBasedOnConfiguration
        // quietly do nothing; this object never recreates the subject.
        deepLinkSubjectDisposable?.clear()
        deepLinkSubjectDisposable?.dispose()
        deepLinkSubject = null
        deepLinkSubjectDisposable = null
    }


    fun emitNewUri(uri: Uri) {
        // With no scheduler applied, the subscriber runs synchronously inside this call on the
        // caller's thread, so set dlSource first because the analytics events read it.
        deepLinkSubject?.onNext(uri)
    }


    fun setDlAaid(aaid: String?) {
        aaidValue = aaid
    }

    val aaid: String get() = aaidValue ?: ""

    fun setMoveTime(movetime: String?) {
        moveTimeValue = movetime
    }

    val moveTime: String get() = moveTimeValue ?: ""

    fun setTimerType(timerType: String?) {
        timerTypeValue = timerType
    }

    val timerType: String get() = timerTypeValue ?: ""

    fun setDlSource(source: String?) {
        dlSource = source
    }

    fun getDlSource(): String? {
        return dlSource
    }

    fun setAfParamMap(data: Map<String, Any>?) {
        afParamMap = data
    }

    fun getAfParamMap(): Map<String, Any>? {
        return afParamMap
    }

    fun setBranchParamMap(parameters: Map<String, Any>?) {
        branchParamMap = parameters
    }

    fun getBranchParamMap(): Map<String, Any>? {
        return branchParamMap
    }

    fun setDlGameId(game: String?) {
        gameIdValue = game
    }

    val gameId: String get() = gameIdValue ?: ""

    fun getURI(): Uri? {
        return uri
    }

    fun isDeepLinkDataAvailable(): Boolean {
        // Because the subscriber defaults type to LOBBY, this becomes true after any non-empty URI
        // is processed and turns false only through clearDeepLinkData.
        return inferredUri != null && type != null
    }

    /**
     * Each call adds another subscription to the subject and stores it in
     * deepLinkSubjectDisposable.
     */
    fun inferDeepLinkBasedOnConfiguration() {
        /*
        * Subscribe to deep links and listen for new deep links.
        * */
        deepLinkSubject?.subscribe {
            // Uri.EMPTY is the clear signal from clearDeepLinkData and is skipped.
            if (it != Uri.EMPTY) {
                Logger.d(TAG,"newUri:: " + it)
                inferredUri = it
                type = DeepLinkRouteType.LOBBY //Default to lobby; overwritten below when a more specific type is inferred
                Logger.d(TAG,"dl type1: $type")

                configuration?.let { configuration ->
                    Logger.d(TAG,"dl type2: $type")
                    uri = it
                    // Checked first, so on flavors that are neither poker nor ludo-primary any URI
                    // whose text contains "poker" becomes MYC, even one whose host would match the
                    // next check.
                    if ((!it.host.isNullOrEmpty() && it.host!!.contains("my11circle.com")) || (!FlavorManager.isAnyPokerFlavor() && !FlavorManager.isLudoPrimaryFlavor() && it.toString().contains("poker"))) {
                        inferredUri = it
                        type = DeepLinkRouteType.MYC
                        Logger.d(TAG,"dl type3: $type")
                        trackEventDLInferred(it)
                        // Returning here skips all path routing, leaving inferredUri as the raw
                        // URI.
                        return@subscribe
                    }
                    if (!it.host.isNullOrEmpty() && it.host!!.contains("pokercircle.co.in")) {
                        inferredUri = it
                        type = DeepLinkRouteType.POKER
                        Logger.d(TAG,"dl type3:poker $type")
                        trackEventDLInferred(it)
                        return@subscribe
                    }
                    if (!it.host.isNullOrEmpty() && it.host!!.contains("wowzy.com")) {
                        inferredUri = it
                        type = DeepLinkRouteType.LUDO
                        Logger.d(TAG,"dl type3:ludo $type")
                        trackEventDLInferred(it)
                        return@subscribe
                    }
                    // Without a host the URI keeps the LOBBY default and no analytics event is
                    // sent.
                    if(!it.host.isNullOrEmpty()) {
                        val path = it.path
                        if (path.isNullOrEmpty()) {
                            // An empty path is reported as discarded but type stays LOBBY, so
                            // isDeepLinkDataAvailable still returns true.
                            trackEventEmptyDL(it)
                        } else {
                            // Runs before, and whatever the outcome of, the rc lookup, publishing
                            // the link's orientation as a runtime variable.
                            if(NativeUtil.isRedesignLobbyDL(uri)){
                                uri?.let { uriItem ->
                                    val orientation = NativeUtil.extractDLOrientation(uriItem)
                                    Logger.d(TAG,"Redesign dl : orientation: $orientation")
                                    KrakenApplication.updateRuntimeVar("ORIENTATION_VIA_DL", orientation)
                                }
                            }

                            // Without an "rc" entry in the config, the URI stays LOBBY and no
                            // event is sent.
                            if (configuration.config != null && configuration.config!!.containsKey("rc")) {
                                val rcMap = configuration.config!!["rc"]
                                //See if we need to enabled permission for Reward Store Screen
                                enableHandleLocationPermissionForRewardStore(path)
                                // The lookup uses the exact path string, e.g. "/rewardzStore", so
                                // a trailing slash or different case misses and falls through to
                                // the substring checks below.
                                if (rcMap != null && rcMap.containsKey(path)) {
                                    val route = rcMap[path]
                                    route?.also { _ ->
                                        Logger.e(TAG,"accept :: Spa url is :: ${route.spaUrl}")

                                        // Prefers spaUrl, itself resolved from v2Url then v1Url,
                                        // over url; blank values are skipped, giving null when
                                        // both are blank.
                                        val parseUrl =  route.spaUrl.takeIf {!it.isNullOrBlank() } ?: route.url.takeIf { !it.isNullOrBlank() }

                                        Logger.e(TAG,"accept :: Url to Parse is :: $parseUrl")

                                        if (!parseUrl.isNullOrEmpty()) {
                                            // Paths containing "poker" keep the raw URI as
                                            // inferredUri even when the route has a URL.
                                            if (it.path?.contains("poker") == false){
                                                // If we are in path fof poker then we want to skip this scenario else it will not work as intended
                                                inferredUri = Uri.parse(parseUrl)
                                            }
                                        }

                                        isPortrait = route.isPortrait

                                        Logger.d(TAG,"uri1 = $inferredUri")

                                        // Campaign info is copied only when inferredUri was
                                        // replaced by the route URL, so it is not duplicated onto
                                        // the raw link.
                                        inferredUri?.let { uri ->
                                            if (uri != it) {
                                                addCampaignInfoToUri(it)
                                            }
                                        }
                                    }
                                    // The query of an addCash link is saved to preferences whether
                                    // or not the route type turns out valid.
                                    if (it.path?.contains("addCash") == true) {
                                        val query = it.query
                                        if (!TextUtils.isEmpty(query)) {
                                            PreferenceManager.getInstance().setQueryParams(query)
                                        }
                                    }

                                    if (null==inferredUri) {
                                        inferredUri = it
                                        Logger.d(TAG,"uri2 = $inferredUri")
                                    }
                                    // The path may map to a null route or a route without a type;
                                    // either way the link is discarded below.
                                    type = route?.type

                                    if (type == null) {
                                        trackEventDLDiscardUnsupportedDL(it)
                                        // Clearing also undoes the inferredUri and flags set above
                                        // and emits Uri.EMPTY, which this same subscriber receives
                                        // and skips.
                                        clearDeepLinkData()
                                        Logger.d(TAG,"clearDeepLinkData1")
                                    } else {
                                        Logger.d(TAG,"Infer type : $type")
                                        trackEventDLInferred(it)
                                    }
                                } else if (path.contains("chatbot")) {
                                    inferredUri = it
                                    Logger.d(TAG,"uri3 = $inferredUri")
                                    type = DeepLinkRouteType.WEB_VIEW_FULL_SCREEN
                                    trackEventDLInferred(it)
                                }else if (path.contains("rcspa/account") || path.contains("rcspa/kyc") || path.contains("/rcspa/withdraw") ) {
                                    inferredUri = it
                                    Logger.d(TAG,"uri3 = $inferredUri")
                                    type = DeepLinkRouteType.WEB_VIEW_FULL_SCREEN
                                    isPortrait = true
                                    trackEventDLInferred(it)
                                } else if (path.contains(".html")) {
                                    inferredUri = it
                                    Logger.d(TAG,"uri4 = $inferredUri")
                                    type = DeepLinkRouteType.WEB_VIEW_FULL_SCREEN
                                    NativeUtil.setInferHtmlDLBasedOnOrientation(true)
                                    trackEventDLInferred(it)
                                } else {
                                    // Unmatched paths are reported but not cleared: type stays
                                    // LOBBY and inferredUri the raw URI.
                                    trackEventDLDiscardUnsupportedLinkPath(it)
                                }
                            }
                        }
                        Logger.d(TAG,"inferredUri $inferredUri , type $type")
                    }
                }
            }
        }?.let { disposable -> deepLinkSubjectDisposable?.add(disposable) }
    }



    /**
     * Sets the flag true only for the exact path "/rewardzStore"; any other path, or null, sets it
     * false.
     */
    private fun enableHandleLocationPermissionForRewardStore(path: String?) {
         isLocationPermissionRequired = path?.let {
             it == "/rewardzStore"
         } ?: run {
             false
         }
    }

    /**
     * Appends the incoming link's campaign_info value to inferredUri, keeping its scheme,
     * authority, path, query and fragment; it does nothing if the link has no campaign_info or
     * inferredUri is null.
     */
    internal fun addCampaignInfoToUri(uri: Uri) {
        val campaignInfo = uri.getQueryParameter("campaign_info")
        if (campaignInfo != null && inferredUri != null) {
            var path = inferredUri?.path
            if (path != null) {
                // appendEncodedPath on an empty builder prefixes its own slash, so the leading one
                // is trimmed to avoid a doubled slash.
                if (path.isNotEmpty() && path[0] == '/') { // Check if the path starts with "/"
                    path = path.substring(1) // Trim the starting "/"
                }
            }

            val uriBuilder = Uri.Builder()
                .scheme(inferredUri?.scheme)
                .authority(inferredUri?.authority)
                .appendEncodedPath(path)
                .encodedQuery(inferredUri?.encodedQuery)
                .appendQueryParameter("campaign_info", campaignInfo)
            uriBuilder.fragment(inferredUri?.fragment)
            inferredUri = uriBuilder.build()
            Logger.d(TAG,"uri5 " + inferredUri)
        }
    }

    fun isSupportedByUnityLobby(uri: Uri): Boolean {
        val dl = uri.getQueryParameter("dl")
        // True only when the "dl" query value is non-empty and listed in
        // DeepLinkConstants.unityDeeplinkPaths; e.g. ?dl=x passes only if "x" is in that set.
        return !dl.isNullOrEmpty() && DeepLinkConstants.unityDeeplinkPaths.contains(dl)
    }

    /**
     * Reads dlSource and inferredUri at call time, so it is called after inferredUri is final; a
     * null inferredUri is sent as the text "null".
     */
    internal fun trackEventDLInferred(uri: Uri) {
        AnalyticsUtil.trackEventWithMetaData(
            "clickStreamData",
            "action_succeeded",
            "deepLinking/actualUrlInferred",
            "",
            null,
            null,
            uri.toString(),
            dlSource, uri.getQueryParameter("campaign_info"), null, null, inferredUri.toString()
        )
    }

    /**
     * The discard events differ only in the reason code, passed twice; each carries the raw URI,
     * dlSource and its campaign_info.
     */
    internal fun trackEventDLDiscardUnsupportedDL(uri: Uri) {
        AnalyticsUtil.trackEventWithMetaData(
            "clickStreamData",
            "action_failed",
            "deepLinking/deepLinkDiscarded",
            "",
            "UNSUPPORTED_DEEP_LINK_TYPE",
            "UNSUPPORTED_DEEP_LINK_TYPE",
            uri.toString(),
            dlSource, uri.getQueryParameter("campaign_info"))
    }

    internal fun trackEventDLDiscardUnsupportedLinkPath(uri: Uri) {
        AnalyticsUtil.trackEventWithMetaData(
            "clickStreamData",
            "action_failed",
            "deepLinking/deepLinkDiscarded",
            "",
            "UNSUPPORTED_DEEP_LINK_PATH",
            "UNSUPPORTED_DEEP_LINK_PATH",
            uri.toString(),
            dlSource, uri.getQueryParameter("campaign_info"))
    }

    private fun trackEventDLDiscardUnsupportedLobbyDestination(uri: Uri) {
        AnalyticsUtil.trackEventWithMetaData(
            "clickStreamData",
            "action_failed",
            "deepLinking/deepLinkDiscarded",
            "",
            "UNSUPPORTED_DEEP_LINK_LOBBY_DESTINATION",
            "UNSUPPORTED_DEEP_LINK_LOBBY_DESTINATION",
            uri.toString(),
            dlSource, uri.getQueryParameter("campaign_info"))
    }

    internal fun trackEventEmptyDL(uri: Uri) {
        AnalyticsUtil.trackEventWithMetaData(
            "clickStreamData",
            "action_failed",
            "deepLinking/deepLinkDiscarded",
            "",
            "EMPTY_DEEP_LINK_PATH",
            "EMPTY_DEEP_LINK_PATH",
            uri.toString(),
            dlSource, uri.getQueryParameter("campaign_info"))
    }

    fun getOrientationForWebView() : String {
        // Defaults to landscape, since isPortrait starts false and clearDeepLinkData resets it.
        return if(isPortrait)"portrait" else "landscape"
    }

    fun getType(): DeepLinkRouteType? {
        return type
    }

    fun getInferredUri(): Uri? {
        return inferredUri
    }

    fun setType(type: DeepLinkRouteType) {
        // Public setters let other code override the inferred result, and isDeepLinkDataAvailable
        // then reflects it.
        this.type = type
    }

    fun setInferredUri(inferredUri: Uri) {
        this.inferredUri = inferredUri;
    }



}
