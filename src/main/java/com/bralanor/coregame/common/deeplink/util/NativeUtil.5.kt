package com.bralanor.coregame.common.deeplink.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.WindowManager
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.model.payload.DLMetaData
import com.bralanor.coregame.common.model.payload.GooglePickerMetadata
import com.bralanor.coregame.common.utility.analytics.models.AnalyticsMetadata
import com.bralanor.coregame.common.utility.analytics.models.EDSTutorialMessageAnalyticsMetaData
import com.bralanor.coregame.common.utility.analytics.models.LoadScreenMetaData
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.File
import org.json.JSONObject

object NativeUtil {

  private val TAG = NativeUtil::class.java.simpleName

  var inferHtmlDLBasedOnOrientation = false

  var HW_ACCL_ENABLED_WEBVIEW_IDS: Set<String>

  val excludeList: List<String>

  val gameIdentifier: Int
    get() = 1

  val customUserAgent: String
    get() {
      var userAgent = ""
      if (!FlavorManager.isActiveFlavorPoker() && !KrakenApplication.isPokerBuild()) {
        if (FlavorManager.isLudoPSLiteFlavor()) {
          userAgent = " [WOWZYLiteAndroid/$versionName]"
        } else if (FlavorManager.isActiveFlavorLudo()) {
          userAgent = " [WOWZYAndroid/$versionName]"
        } else if (FlavorManager.isActiveFlavorReverie()) {
          // Reverie returns here, so it gets no store tag and no stored prefix from preferences.
          return reverieUserAgent
        } else if (FlavorManager.isActiveFlavorPoker()
          && !RunTimeVarsUtility.getBooleanRunTimeVar("isPokerDLJourney")
          && FlavorManager.isRCPrimaryFlavor()
        ) {
          FlavorManager.isAnyMECFlavor()
          userAgent = " [RCPKRAndroid/$versionName]"
        } else {
          val primaryTag = if (FlavorManager.isAnyMECFlavor()) "ftprimary" else "rcprimary"
          // For versionName "1.2" on a non-MEC flavor this gives " (/rcchannelid:1.2/)
          // (/rcprimary:467/) [RCAndroid/1.2]".
          userAgent = " (/rcchannelid:$versionName/) (/$primaryTag:467/) [RCAndroid/$versionName]"
        }
      } else {
        if (FlavorManager.isPokerPSLiteFlavor()) {
          userAgent = " [PKRLiteAndroid/$versionName]"
        } else {
          userAgent = " [PKRAndroid/$versionName]"
          if (FlavorManager.isPokerPSFlavor()) {
            userAgent = userAgent.plus(" [PKRPlayStoreAndroid/$versionName]")
          }
        }
      }

      // The Play Store tag and the RC lite tag exclude each other. The Play Store tag is added
      // only when the build is neither a poker nor a ludo flavor.
      if (KrakenApplication.isPlaystoreBuild() && !FlavorManager.isAnyPokerFlavor() && !FlavorManager.isAnyLudoFlavor()) {
        userAgent = userAgent.plus(" [RCPlayStoreAndroid/$versionName]")
      } else if (isRCLiteFlavour) {
        userAgent = userAgent.plus(" [RCLiteAndroid/$versionName]")
      }
      // The stored "USER_AGENT" value comes first and the flavor tags follow it. defaultUserAgent
      // is used only when that preference is absent. Every tag starts with a space, so the joined
      // tokens stay separated.
      userAgent =
        PreferenceManager.getInstance().unitySharedPref.getString("USER_AGENT", defaultUserAgent) + userAgent
      return userAgent
    }


  val customNetworkUserAgent: String
    get() {
      var userAgent = ""
      if (FlavorManager.isActiveFlavorPoker()) {
        if (FlavorManager.isPokerPSLiteFlavor()) {
          userAgent = " [PKRLiteAndroid/$versionName]"
        } else {
          userAgent = " [PKRAndroid/$versionName]"
          if (FlavorManager.isPokerPSFlavor()) {
            userAgent = userAgent.plus(" [PKRPlayStoreAndroid/$versionName]")
          }
        }
      } else {
        if (FlavorManager.isLudoPSLiteFlavor()) {
          userAgent = " [WOWZYLiteAndroid/$versionName]"
        } else if (FlavorManager.isActiveFlavorLudo()) {
          userAgent = " [WOWZYAndroid/$versionName]"
        } else if (FlavorManager.isActiveFlavorReverie()) {
          // Reverie returns here, so it gets no store tag and no stored prefix.
          return reverieNetworkUserAgent
        } else if (FlavorManager.isActiveFlavorPoker()
          && !RunTimeVarsUtility.getBooleanRunTimeVar("isPokerDLJourney")
          && FlavorManager.isRCPrimaryFlavor()
        ) {
          FlavorManager.isAnyMECFlavor()
          userAgent = " [RCPKRAndroid/$versionName]"
        } else {
          val primaryTag = if (FlavorManager.isAnyMECFlavor()) "ftprimary" else "rcprimary"
          userAgent = " (/rcchannelid:$versionName/) (/$primaryTag:467/) [RCAndroid/$versionName]"
        }
      }

      if (KrakenApplication.isPlaystoreBuild() && !FlavorManager.isAnyPokerFlavor() && !FlavorManager.isAnyLudoFlavor()) {
        userAgent += " [RCPlayStoreAndroid/$versionName]"
      } else if (isRCLiteFlavour) {
        userAgent += " [RCLiteAndroid/$versionName]"
      }
      // This uses its own preference key and the Dalvik-style default, so the network user agent
      // can differ from the WebView one.
      userAgent =
        PreferenceManager.getInstance().unitySharedPref.getString("USER_AGENT_NETWORK", defaultNetworkUserAgent) + userAgent
      return userAgent
    }

  val defaultUserAgent: String
    get() {
      try {
        // This is built from the Build fields. If that throws, the fallback below has an empty
        // Android version and model and an older Chrome token.
        val defaultUA = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" +
          Build.ID + "; wv) AppleWebKit/537.36" + " (KHTML, like Gecko) Version/4.0" +
          " Chrome/135.0.7049.99 Mobile Safari/537.36"
        Logger.d(TAG, "defaultUserAgent = $defaultUA")
        return defaultUA
      } catch (exception: Exception) {
        exception.printStackTrace()
        CrashlyticsUtility.logException(exception)
        return "Mozilla/5.0 (Linux; Android ; ; wv) AppleWebKit/537.36" + " (KHTML, like Gecko) Version/4.0" +
          " Chrome/54.0.2840.85 Mobile Safari/537.36"
      }
    }

  val defaultNetworkUserAgent: String
    get() {
      try {
        val defaultUA =
          "Dalvik/2.1.0 (Linux; ; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" +
            Build.ID + ")"
        Logger.d(TAG, "defaultNetworkUserAgent = $defaultUA")
        return defaultUA
      } catch (exception: Exception) {
        exception.printStackTrace()
        CrashlyticsUtility.logException(exception)
        return ("Dalvik/2.1.0 (Linux; ; Android ;)")
      }
    }

  val ipAddress: String
    get() {
      return try {
        val wifiManager = KrakenApplication.getApplicationContext().getSystemService(Context.WIFI_SERVICE) as WifiManager
        // For example, 0x0100A8C0 formats as 192.168.0.1.
        val ip = wifiManager.connectionInfo.ipAddress

        // The address is packed with its first octet in the lowest byte.
        String.format(
          "%d.%d.%d.%d",
          ip and 0xff,
          ip shr 8 and 0xff,
          ip shr 16 and 0xff,
          ip shr 24 and 0xff
        )
      } catch (exception: java.lang.Exception) {
        exception.printStackTrace()
        // On any failure this falls back to the IP_ADDRESS runtime variable, which is empty if it
        // is unset.
        RunTimeVarsUtility.getStringRunTimeVar("IP_ADDRESS", "")
      }
    }

  val deviceSize: Float
    get() {
      val dm = DisplayMetrics()
      val wm = KrakenApplication.getApplicationContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
      val defaultDisplay = wm.defaultDisplay
      defaultDisplay.getRealMetrics(dm)
      // Pixels divided by dots per inch gives physical inches, so the result is the screen
      // diagonal in inches. For 1080x2340 px at 400 dpi this is 2.7 and 5.85, giving sqrt(7.29 +
      // 34.22), about 6.44.
      val widthDp = dm.widthPixels / dm.xdpi
      val heightDp = dm.heightPixels / dm.ydpi
      return Math.sqrt(Math.pow(widthDp.toDouble(), 2.0) + Math.pow(heightDp.toDouble(), 2.0)).toFloat()
    }

  /**
   * Real metrics include the system bars. A null activity returns 0.
   */
  fun getDisplayWidth(activity: Activity?): Int {
    var displayMetrics: DisplayMetrics? = null
    if (activity != null) {
      displayMetrics = DisplayMetrics()
      activity.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
    }
    return displayMetrics?.widthPixels ?: 0
  }

  /**
   * Real metrics include the system bars. A null activity returns 0.
   */
  fun getDisplayHeight(activity: Activity?): Int {
    var displayMetrics: DisplayMetrics? = null
    if (activity != null) {
      displayMetrics = DisplayMetrics()
      activity.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
    }
    return displayMetrics?.heightPixels ?: 0
  }

  val deviceArchitecture: String
    get() {
      // This is the architecture of the running process, so values like "aarch64" or "x86_64"
      // count as 64-bit. It returns an empty string when the property is missing.
      val arch = System.getProperty("os.arch") ?: return ""
      return if (arch.endsWith("64")) "64Bit" else "32Bit"
    }

  val deviceOsSupport: String
    get() {
      val is64BitOs = Build.SUPPORTED_64_BIT_ABIS.isNotEmpty()
      val is32BitOs = Build.SUPPORTED_32_BIT_ABIS.isNotEmpty()
      // This returns an empty string only when both ABI lists are empty.
      return if (is32BitOs && is64BitOs) {
        "32-64Bit"
      } else if (is64BitOs) {
        "64BitOnly"
      } else if (is32BitOs) {
        "32BitOnly"
      } else {
        ""
      }
    }

  val dynamicDownloadMetaData: String
    get() {
      val jsonObject = JSONObject()
      // ANDROID_ID may be null. org.json drops a key put with null, so the result is then "{}".
      jsonObject.put("deviceId", getDeviceId1(KrakenApplication.getApplicationContext()))
      return jsonObject.toString()
    }

  @SuppressLint("HardwareIds")
  fun getDeviceId1(context: Context): String? {
    return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
  }

  val dynamicSoFolderName: String
    get() {
      val arch = System.getProperty("os.arch")
      // A missing "os.arch" falls back to the 32-bit folder, while deviceArchitecture returns an
      // empty string in that case.
      return if (arch != null && arch.endsWith("64")) {
        "64BitFiles"
      } else {
        "32BitFiles"
      }
    }

  val dynamicSoZipAssetName: String
    get() {
      val arch = System.getProperty("os.arch")
      // A missing "os.arch" falls back to the 32-bit asset.
      return if (arch != null && arch.endsWith("64")) {
        "x64sofiles"
      } else {
        "x86sofiles"
      }
    }

  fun getLoadingScreenMetaData(context: Context?, timeDiff: Long): String? {
    val gson = Gson()
    // A null context throws NullPointerException here, even though the parameter is nullable.
    val deviceId = getDeviceId1(context!!)
    val loadScreenMetaData = LoadScreenMetaData()
    loadScreenMetaData.deviceId = deviceId
    loadScreenMetaData.username = PreferenceManager.getInstance().userName
    loadScreenMetaData.userId = PreferenceManager.getInstance().userId.toString()
    loadScreenMetaData.timeDiff = timeDiff.toString()
    return gson.toJson(loadScreenMetaData)
  }

  fun getEDSTutorialMessageMetaData(context: Context, timeDiff: Long, type: Int): String {
    val gson = Gson()
    val deviceId = getDeviceId1(context)
    val edsTutorialMessageMetaData = EDSTutorialMessageAnalyticsMetaData()
    edsTutorialMessageMetaData.type = type
    edsTutorialMessageMetaData.deviceId = deviceId
    edsTutorialMessageMetaData.username = PreferenceManager.getInstance(context).userName
    edsTutorialMessageMetaData.userId = PreferenceManager.getInstance(context).userId.toString()
    edsTutorialMessageMetaData.timeDiff = timeDiff.toString()
    return gson.toJson(edsTutorialMessageMetaData)
  }

  fun getGooglePickerAnalyticsMetaData(context: Context, channelId: Int, isChoseNoneOfTheAbove: Boolean, isChoseSuggestedOption: Boolean): String? {
    try {
      val gson = Gson()
      val deviceId = getDeviceId1(context)
      val googlePickerMetaData = GooglePickerMetadata.Builder()
        .setChoseNoneOfTheAbove(isChoseNoneOfTheAbove)
        .setChoseSuggestedOption(isChoseSuggestedOption)
        .build() as AnalyticsMetadata
      googlePickerMetaData.username = PreferenceManager.getInstance().loggedInUserName
      googlePickerMetaData.userId = PreferenceManager.getInstance().userId.toString()
      googlePickerMetaData.deviceId = deviceId
      googlePickerMetaData.channelId = channelId.toString()
      googlePickerMetaData.ipAddress = ipAddress
      googlePickerMetaData.location = PreferenceManager.getInstance().currentCity ?: ""
      googlePickerMetaData.sessionId = PreferenceManager.getInstance().getSSID()
      googlePickerMetaData.time = currentTime
      return gson.toJson(googlePickerMetaData)
    } catch (e: Exception) {
      return null
    }
  }

  val geoLocationData: String
    get() {
      val geolocationLastFetchedTime = PreferenceManager.getInstance().unitySharedPref.getLong("geolocation_last_fetched_time", 0)
      // The cached state is returned only while the last fetch is within the configured interval.
      // If it was never fetched, the stored time is 0 and the elapsed time is the whole epoch, so
      // this is usually empty.
      return if (System.currentTimeMillis() - geolocationLastFetchedTime <
        RunTimeVarsUtility.getIntRunTimeVar("INTERVAL_BETWEEN_LOCATION_FETCH_IN_MILLISECONDS")) {
        PreferenceManager.getInstance().unitySharedPref.getString("geolocation_state", "").toString()
      } else {
        ""
      }
    }

  /**
   * The lookup order is the runtime variable, then the preference cache. If both are blank, an
   * exception is logged and an empty id is returned.
   */
  val firebaseAppInstanceId: String
    get() {
      val firebaseAppInstanceId = RunTimeVarsUtility.getStringRunTimeVar("firebase_app_instance_id")
      if (!firebaseAppInstanceId.isBlank()) {
        return firebaseAppInstanceId
      }

      val fromCache = PreferenceManager.getInstance().firebaseAppInstanceId
      if (!fromCache.isBlank()) {
        return fromCache
      }

      CrashlyticsUtility.logException(Exception("FIREBASE_APP_INSTANCE_ID_ERROR: firebase_app_instance_id not found returning blank id"))
      return ""
    }

  fun getDLMetadata(
    failureReason: String?,
    errorReasonCode: String?,
    deepLinkUrl: String?,
    sourceOfInvocation: String?,
    campaignInfo: String?,
    branchUrl: String?,
    appsflyerUrl: String?,
    inferredUrl: String?,
    screenType: String?,
    ticketId: String?
  ): String {
    val context = KrakenApplication.getApplicationContext()
    val gson = Gson()
    val deviceId = getDeviceId1(context)
    val dlMetaData = DLMetaData()
    dlMetaData.username = PreferenceManager.getInstance(context).userName
    dlMetaData.userId = PreferenceManager.getInstance(context).userId.toString()
    dlMetaData.deviceId = deviceId
    dlMetaData.channelId = channelId
    dlMetaData.ipAddress = ipAddress
    dlMetaData.location = PreferenceManager.getInstance(context).currentCity
    // The session id here comes from the "ssid" runtime variable and defaults to empty.
    dlMetaData.sessionId = RunTimeVarsUtility.getStringRunTimeVar("ssid", "");
    dlMetaData.time = currentTime

    dlMetaData.failureReason = failureReason
    dlMetaData.errorReasonCode = errorReasonCode
    dlMetaData.deepLinkUrl = deepLinkUrl
    dlMetaData.sourceOfInvocation = sourceOfInvocation

    dlMetaData.campaignInfo = campaignInfo
    dlMetaData.branchUrl = branchUrl
    dlMetaData.appsflyerUrl = appsflyerUrl
    dlMetaData.inferredUrl = inferredUrl

    dlMetaData.screenType = screenType
    dlMetaData.ticketId = ticketId

    return gson.toJson(dlMetaData)
  }

  fun getDLMetadataForInitTiming(
    failureReason: String?,
    errorReasonCode: String?,
    deepLinkUrl: String?,
    sourceOfInvocation: String?,
    campaignInfo: String?,
    branchUrl: String?,
    appsflyerUrl: String?,
    inferredUrl: String?,
    screenType: String?,
    ticketId: String?,
    timeDiff: String?,
    isError: Boolean
  ): String? {
    var dlMetadata = getDLMetadata(
      failureReason, errorReasonCode, deepLinkUrl, sourceOfInvocation,
      campaignInfo, branchUrl, appsflyerUrl, inferredUrl, screenType, ticketId
    )

    try {
      val jsonObject = JSONObject(dlMetadata)

      // A null or empty timeDiff leaves out "time_diff". "network_type" and "is_error" are always
      // added.
      if (!TextUtils.isEmpty(timeDiff)) {
        jsonObject.put("time_diff", timeDiff)
      }

      jsonObject.put("network_type", RouterUtility.getNetworkType(KrakenApplication.getApplicationContext()))
      jsonObject.put("is_error", isError)

      // The reserialized JSON replaces the base metadata only if every step above succeeded.
      dlMetadata = jsonObject.toString()
    } catch (e: JsonParseException) {
      CrashlyticsUtility.logException(e)
    }

    return dlMetadata
  }

  val lobbySocketUrl: String
    get() = if (isRedesignLobby) "${UrlUtility.getLobbySocketUrl()}/v3" else "${UrlUtility.getLobbySocketUrl()}/v2"

  fun getImageFromLocalCache(url: String): File? {
    var imageFile: File? = null
    try {
      // The cache file lives under filesDir/RcAssetDownloads/ plus the URL endpoint. Null is
      // returned when it is missing or not a regular file, or when the lookup throws.
      val mFileToDownload = File(KrakenApplication.getMAppContext().filesDir, "RcAssetDownloads/" + extractEndPointFromUrl(url))
      if (mFileToDownload.exists() && mFileToDownload.isFile) {
        imageFile = mFileToDownload
      }
    } catch (e: Exception) {
      Logger.e(TAG, "Error accessing local cache :: " + e.message)
    }
    return imageFile
  }

  fun getInstallerInfo(context: Context?): String? {
    var installer: String? = ""

    // getInstallSourceInfo exists from API 30. Older releases use getInstallerPackageName. The
    // package name always comes from the application context, and a null context returns null.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      // Android 11 and above
      installer = context?.packageManager?.getInstallSourceInfo(KrakenApplication.getApplicationContext().packageName)?.installingPackageName
      FirebaseCrashlytics.getInstance().log("Installer details: install via  getInstallSourceInfo $installer")
      Logger.d("Installer check", "Installer details: install via  getInstallSourceInfo $installer")
    } else {
      // Below Android 11
      installer = context?.packageManager?.getInstallerPackageName(KrakenApplication.getApplicationContext().packageName)
      FirebaseCrashlytics.getInstance().log("Installer details: install via  getInstallerPackageName inside else $installer")
      Logger.d("Installer check", "Installer details: install via  getInstallerPackageName inside else $installer")

    }
    return installer
  }
}
