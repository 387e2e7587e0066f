package com.bralanor.coregame.common.deeplink.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import com.facebook.soloader.SoLoader
import com.bralanor.coregame.BuildConfig
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.assetdelivery.ADMUtility
import com.bralanor.coregame.common.assetdelivery.AssetDeliveryManager
import com.bralanor.coregame.common.deeplink.repository.DeepLinkRepository
import com.bralanor.coregame.common.utility.Constants
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.analytics.models.SinglePathUserAB
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.eds.EDSUtility
import com.bralanor.coregame.common.utility.eds.EdsMessageHandler
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.permission.PermissionUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Object which consists of methods to perform various utility operations required for native deep linking flow
 * */

object NativeUtil {
    private val TAG: String = NativeUtil::class.java.simpleName

    /**
     * Atomic so that callers on any thread can set the flag without a lock.
     */
    private val mUnityInPiPMode: AtomicBoolean = AtomicBoolean(false)

    private val mUnityBackgroundStatus: AtomicBoolean = AtomicBoolean(false)

    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    private val offScreenWebviewSet: MutableSet<String> = mutableSetOf()

    fun changeUnityBackgroundStatus(newStatus: Boolean) {
        Logger.e(
            TAG,
            "changeUnityBackgroundStatus :: Changing Unity Background Status :: New Status is $newStatus"
        )
        // Only the last value written is kept.
        mUnityBackgroundStatus.set(newStatus)
    }

    fun changeUnityInInPiPModeStatus(newStatus: Boolean) {
        Logger.e(
            TAG,
            "changeUnityInInPiPModeStatus :: Changing Unity send to PiP mode or not Status :: New Status is $newStatus"
        )
        mUnityInPiPMode.set(newStatus)
    }

    /**
     * Checks the runtime vars and looks for any state to determine the reason for unavailability of the lobby
     * If there is any reason found, it will send the clicksstream analytics
     * */
    fun checkAndSendDLFailureEvent() {
        // The first matching branch wins, so the order sets priority: an open upgrade dialog is
        // reported even if a game table or a download is also active. A missing gameTableState is
        // read as 0, and a missing or non-Boolean flag never matches "== true". The asset check
        // runs only when no runtime flag matched.
        val dlFailureReason = when {
            KrakenApplication.runtimeVars["upgradeDialogState"] == 2 -> "FORCE_UPGRADE_DIALOG_OPEN"
            KrakenApplication.runtimeVars["isAddCashInProgress"] == true -> "ADD_CASH_OPEN"
            (KrakenApplication.runtimeVars["gameTableState"] as Int?
                ?: 0) > 0 -> "GAME_TABLE_OPEN"

            KrakenApplication.runtimeVars["isDownloadInProgress"] == true -> "DOWNLOAD_IN_PROGRESS_OPEN"
            areRCLobbyAssetsApplicableAndNotDownloaded() -> "RC_ASSETS_UNAVAILABLE"
            else -> null
        }
        // When no reason is found, nothing is sent.
        if (dlFailureReason != null) {
            // With no inferred URI, the toString() call below yields the text "null" and
            // campaign_info is null, so the event is still sent.
            val inferredUri = DeepLinkRepository.inferredUri
            Logger.i(TAG, "checkAndSendDLFailureEvent: ")
            val eventData = JSONObject()
            eventData.put(
                "metadata",
                getDLMetadata(
                    dlFailureReason,
                    dlFailureReason,
                    inferredUri.toString(),
                    DeepLinkRepository.dlSource,
                    inferredUri?.getQueryParameter("campaign_info"),
                    null,
                    null,
                    null,
                    null,
                    null
                )
            )
            eventData.put("timeStamp", System.currentTimeMillis())
            eventData.put("eventId", "deepLinking/deepLinkDiscarded")
            eventData.put("eventName", "action_failed")
            AnalyticsUtil.sendAnalyticsEvent(
                "clickStreamData",
                AnalyticsUtil.createAnalyticsPayload(eventData.toString())
            )
        }
    }

    /**
     * Checks if the [expectedOrientation] for the deeplink is matching with the
     * current activity orientation.
     * Sends orientation mismatch event if the orientation is not matching.
     * @param expectedOrientation The expected orientation
     * */
    fun checkAndSendOrientationMismatch(expectedOrientation: Int) {
        val activity = KrakenApplication.currentActivity
        // With no current activity, nothing is compared and no event is sent.
        if (activity != null) {
            Logger.d(
                TAG,
                "Current activity : " + activity + "orientation after lobbyConfig" +
                        " ${getRedesignLobbyOrientationRuntimeVar()} activity orientation: ${activity.resources.configuration.orientation}"
            )
            val activityOrientation = activity.resources.configuration.orientation
            // Only exact LANDSCAPE and PORTRAIT values can match. Any other expected value, such
            // as a sensor or reverse variant, and an undefined activity orientation are always
            // reported as a mismatch.
            val isOrientationMatching =
                activityOrientation == Configuration.ORIENTATION_LANDSCAPE && expectedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        || activityOrientation == Configuration.ORIENTATION_PORTRAIT && expectedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Logger.d(TAG, "Is orientation matching : $isOrientationMatching")
            if (!isOrientationMatching) {
                AnalyticsUtil.sendAnalyticsEvent(
                    "clickStreamData",
                    AnalyticsUtil.createNewTaxonomyAnalyticsPayload("mismatch", "orientation",""))
                CrashlyticsUtility.logException(Exception("Orientation mismatch : Expected : $expectedOrientation activity $activity activity Orientation: $activityOrientation"))
            }
        } else {
            Logger.d(
                TAG,
                "Current activity : " + KrakenApplication.currentActivity + " "
            )
        }
    }

    /**
     * Checks if any asset exists with a given [dynamicAssetUrl]
     *
     * @return true if asset exists, otherwise false
     * */
    fun checkIfAssetExists(dynamicAssetUrl: String): Boolean {
        val rcAssetDownloadPath = KrakenApplication.mAppContext.filesDir
        // The lookup is under filesDir/RcAssetDownloads, keyed by the endpoint taken from the URL.
        val path = "RcAssetDownloads/" + extractEndPointFromUrl(dynamicAssetUrl)

        var isExists = false

        try {
            val file = File(rcAssetDownloadPath, path) //get existing asset
            Logger.e(TAG, "checkIfAssetExists :: File Path is :: ${ file.absolutePath }/${ file.name } :: Is File Path Directory :: ${ file.isDirectory }")

            // A directory at the asset path does not count as an existing asset.
            if(file.exists() && !file.isDirectory) {
                isExists = true
            }
        } catch (e: Exception) {
            // A failure while resolving the file is logged and reported as "does not exist".
            Logger.e(TAG, "checkIfAssetExists :: Exception is :: ${e.message}")
        }

        return isExists
    }

    /**
     * Checks if any Mec asset exists with a given [dynamicAssetUrl]
     *
     * @return true if asset exists, otherwise false
     * */
    fun checkIfMecAssetExists(dynamicAssetUrl: String): Boolean {
        val rcAssetDownloadPath = KrakenApplication.mAppContext.filesDir
        // The same lookup as for RC assets, but under filesDir/MecAssetDownloads.
        val path = "MecAssetDownloads/" + extractEndPointFromUrl(dynamicAssetUrl)

        var isExists = false

        try {
            val file = File(rcAssetDownloadPath, path) //get existing asset
            Logger.e(
                TAG,
                "checkIfMecAssetExists :: File Path is :: ${file.absolutePath}/${file.name} :: Is File Path Directory :: ${file.isDirectory}"
            )

            if (file.exists() && !file.isDirectory) {
                isExists = true
            }
        } catch (e: Exception) {
            Logger.e(TAG, "checkIfMecAssetExists :: Exception is :: ${e.message}")
        }

        return isExists
    }

    /**
     * Checks if dynamicRnAssetPack and dynamic_so_zip_asset_pack packs are installed or not.
     * @return true if both of them are installed otherwise false
     */
    fun checkRNAssets(): Boolean {
        val mecFlavor = FlavorManager.isAnyMECFlavor()
        // MEC flavors never need the dynamic RN packs, so they always pass.
        if (mecFlavor) return true

        val dynamicBuild =
            BuildConfig.DYNAMIC_RN_ASSET_DELIVERY_PS_BUILD ||
            BuildConfig.DYNAMIC_RN_PS_BUILD
        if (dynamicBuild) {
            val dynamicRnAssetPack = "dynamicRNAssetPack"
            val dynamicSoZipAssetPack = getDynamicSoZipAssetName()
            // Both packs must be installed. One of them alone is not enough.
            return AssetDeliveryManager.isPackInstalled(dynamicRnAssetPack) && AssetDeliveryManager.isPackInstalled(
                dynamicSoZipAssetPack
            )
        }
        // Non-dynamic builds bundle the RN assets, so they always pass.
        return true
    }

    /**
     * Checks if rn so files exists in resources or not. This method will be called only if the build is
     * asset delivery one.
     */
    fun checkRnSoFiles(): Boolean {
        try {
            if (FlavorManager.isAnyMECFlavor()) return true
            Logger.e(TAG, "RECHECKING SO FILES")
            if (!ADMUtility.isAssetDeliveryBuild()) return true
            // Only a non-null result counts as the hermes library being present.
            val soFileExists = SoLoader.i("libhermes.so") != null
            if (!soFileExists) {
                val dynamicSoZipAssetName = getDynamicSoZipAssetName()
                Logger.e(TAG, "RECHECKING SO FILES - libhermes not found")
                AssetDeliveryManager.reinstallAssets(
                    listOf(
                        "dynamicRNAssetPack",
                        dynamicSoZipAssetName
                    )
                )
                // Returns false even though a reinstall was requested, because the packs are not
                // usable until that reinstall completes.
                return false
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
        // Any exception is logged and treated as the files being absent.
        return false
    }

    /**
     * fetches the AB test for the given id from preference manager to check if current user lies
     * in testing population and returns true if alloted for testing else returns false
     */
    fun checkSinglePathUserAB(ab: SinglePathUserAB?): Boolean {
        // A missing AB config always puts the user outside the test.
        if (ab == null) return false

        //check if current user belong to testing population
        val userId = PreferenceManager.getInstance().getUserId()
        val minId = ab.minUserId
        val maxId = ab.maxUserId

        // a max id of 0 means there is no upper limit
        if (userId < minId || (maxId != 0L && userId > maxId)) {
            return false
        }

        //if user lies in this range then also check if the current user lies in the testing pool
        return ab.isRemainderInTestPath(
            (userId % ab.modValue).toInt()
        )
    }

    /**
     * Checks whether VPN is enabled or not
     * @return true if VPN is enabled, otherwise false
     * */
    fun checkVpnStatus(): Boolean {
        var isConnectedToVPN = false
        Logger.d(
            TAG,
            "checkVPNStatus :: Method Called..."
        )
        val connectivityManager = KrakenApplication.getApplicationContext().getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager

        try {
            // For API 23 and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val network = connectivityManager.activeNetwork
                if (network != null) {
                    val capabilities = connectivityManager.getNetworkCapabilities(network)

                    // Missing capabilities for the active network count as no VPN.
                    isConnectedToVPN = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ?: false
                }
            } else {
                // For API below 23
                val vpnInterface = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN)
                isConnectedToVPN = vpnInterface != null && vpnInterface.isConnectedOrConnecting
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
        // On any exception the result stays false.
        return isConnectedToVPN
    }

    /**
     * Checks if WhatsApp is installed in the device and returns the status. The status
     * will be saved in preference.
     * @return True if present, false otherwise
     */
    fun checkWhatsAppInstalledStatus(): Boolean {
        val context = KrakenApplication.getApplicationContext()
        val pm: PackageManager = context.packageManager
        // Either the consumer or the business package counts as installed.
        val isWhatsAppInstalled =
            pm.getLaunchIntentForPackage("com.whatsapp") != null || pm.getLaunchIntentForPackage("com.whatsapp.w4b") != null
        // The preference is overwritten on every call, including with false.
        PreferenceManager.getInstance().setWhatsAppInstalledStatus(isWhatsAppInstalled)
        return isWhatsAppInstalled
    }

    /**
     * This method clears all the messages queued in the APK
     * Closes the notifier request handler
     * Sets the app to POST Login Register
     * */
    fun cleanUpAndUpdateValuesBeforeSwitchingToRC() {
        EDSUtility.processMessageFlag = false
        EdsMessageHandler.clearMessageQueue()
        EDSUtility.closeNotifierRequestHandler()
        EdsMessageHandler.postLoginRegister = true
        KrakenApplication.updateRuntimeVar("USER_TUTORIAL_PATH", "IGD")
    }

    /**
     * Closes all the offscreen webviews
     */
    fun closeOffScreenWebviews() {
        Logger.d(TAG, "Closing all offscreen webviews")
        val unityWebViewInfo = EventInfo(
            "CLOSE", "webview"
        )
        val reactNativeEventInfo = EventInfo(
            "CLOSE",
            "unity_native_callback"
        )
        // Entries are not removed here, so a second call sends CLOSE again for the same ids.
        for (offScreenWebview in offScreenWebviewSet) {
            Logger.d(TAG, "Closing offscreen webview : $offScreenWebview")
            val payload = JSONObject()
            payload.put("id", offScreenWebview)
            payload.put("action", "CLOSE")
            KrakenApplication.eventBus.postEvent(
                PGEvent(
                    unityWebViewInfo,
                    payload.toString(), reactNativeEventInfo
                )
            )
        }
    }

    /**
     * Method that creates a notification channel
     * */
    fun createNotificationChannel(channelName: String) {
        try {
            // Channels exist only from API 26, so older devices skip this. The name is used as
            // both the channel id and the user-visible label.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = KrakenApplication.getApplicationContext()
                    .getSystemService(NotificationManager::class.java)

                val notificationChannel = NotificationChannel(
                    channelName,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT
                )

                // Creating a channel whose id already exists does not duplicate it.
                notificationManager.createNotificationChannel(notificationChannel)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
    }

    fun createZip(
        zipFileDirectory: File, zipFileName: String,
        screenshotName: String, logName: String, screenshot: ByteArray?, logFileContent: ByteArray?
    ): File? {
        var fos: FileOutputStream? = null
        var bos: BufferedOutputStream? = null
        var zos: ZipOutputStream? = null
        try {
            val file = File(
                zipFileDirectory,
                zipFileName
            )
            file.setReadable(true)
            file.setWritable(true)
            fos = FileOutputStream(file)
            bos = BufferedOutputStream(fos)
            zos = ZipOutputStream(bos)
            // A null payload skips its entry. If both are null, the result is an empty zip that is
            // still returned.
            if(screenshot!=null){
                zos.putNextEntry(ZipEntry(screenshotName))
                zos.write(screenshot)
                zos.closeEntry()
            }
            if(logFileContent!=null){
                zos.putNextEntry(ZipEntry(logName))
                zos.write(logFileContent)
                zos.closeEntry()
            }
            // The return value is kept while finally runs. The streams are closed outermost first,
            // so the zip writes its directory through the buffer before the file stream closes.
            return file
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            closeOutputStream(zos)
            closeOutputStream(bos)
            closeOutputStream(fos)
        }
        // Reached only on IOException. A partly written file may stay in the directory.
        return null
    }

    /**
     * Downloads permission GIF files
     * */
    fun downloadPermissionGIFFiles() {
        // Returns at once. The download runs on the IO dispatcher and is not awaited.
        CoroutineScope(Dispatchers.IO).launch {
                downloadPermissionGIFFilesCoroutine()
        }
    }

    /**
     * converts the value from dp to px
     * @param dp is the density pixel value of an element.
     * */
    fun dpToPx(dp: Int): Int {
        try {
            val displayMetrics: DisplayMetrics = KrakenApplication.getApplicationContext().resources.displayMetrics
            // Example: 16 dp at density 2.75 gives 44 px. toInt() truncates, so 3 dp at 1.5 gives
            // 4, not 5.
            return (dp * displayMetrics.density).toInt()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            CrashlyticsUtility.logException(e)
        }
        // On failure the unscaled dp value is returned as pixels.
        return dp
    }

    /**
     * Extracts orientation for redesigned lobby
     * @param deeplinkUri the deeplink received
     * @return the orientation on which lobby will be open(depending upon deeplink)
     */
    fun extractDLOrientation(deeplinkUri: Uri): String {
        Logger.d(TAG, "route:: uri:: $deeplinkUri")
        val orientation = deeplinkUri.getQueryParameter("orientation")
        // If the orientation parameter is missing, the DEFAULT orientation string is used.
        return orientation ?: Constants.RedesignLobby.RedesignLobbyOrientations.DEFAULT.orientationString
    }

    /**
     * Fetches firebase app instance id
     * */
    fun fetchFirebaseAppInstanceId() {
        // Runs on the shared IO scope and is not awaited.
        coroutineScope.launch {
            fetchFirebaseAppInstanceIdCoroutine()
        }
    }

    /**
     * Fetches the permission origin ID from DL source
     * @param dlSource the deeplink source
     * @return the permission origin ID
     */
    fun fetchPermissionOriginIdFromDLSource(dlSource: String?): Int {
        // A null source, or any source not listed here, maps to the deep link add-cash origin.
        return when (dlSource) {
            "EDO",
            "PLO" -> {
                PermissionUtility.RC_ORIGIN_IDS.RC_EDS_DRIVEN_ADD_CASH.show()
            }

            "IAN" -> {
                PermissionUtility.RC_ORIGIN_IDS.RC_IN_APP_ADD_CASH.show()
            }

            else -> {
                PermissionUtility.RC_ORIGIN_IDS.RC_DEEP_LINK_ADD_CASH.show()
            }
        }
    }

}
