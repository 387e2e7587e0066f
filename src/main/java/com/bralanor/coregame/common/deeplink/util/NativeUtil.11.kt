package com.bralanor.coregame.common.deeplink.util

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.camera.core.impl.M
import com.bralanor.apptimer.AppTimer
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.communication.nativecomm.unity.webview.WebviewOperation
import com.bralanor.coregame.common.model.zk.WithdrawEtaAB
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.analytics.models.AnalyticsMetadata
import com.bralanor.coregame.common.utility.analytics.models.LoadScreenMetaData
import com.bralanor.coregame.common.utility.attributions.controller.NAEUtilityController
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.coregame.common.utility.switch_rc.SwitchToRCUtil
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.metrics.Trace
import com.google.gson.Gson
import org.json.JSONObject

// Helpers for showing UI from the native side, tracing and timing screens,
// sending analytics, and switching between apps.
class NativeUtil {
	
	companion object {
		
		
		private val TAG = NativeUtil::class.java.simpleName
		
		/**
		 * The traces are lateinit, so a track method called before its trace is assigned throws
		 * UninitializedPropertyAccessException.
		 */
		private lateinit var mSplashLoadTrace: Trace
		
		private lateinit var mLoginLoadTrace: Trace
		
		private lateinit var rnCreateToDisplayTrace: Trace
		
		private lateinit var dlCreateToDestroy: Trace
		
	}
	
	/**
	 * The reply always has isSuccess true. Only a matching bucket yields true; no config, a
	 * non-matching id, or any exception yields false.
	 */
	fun showNewWithdrawMenu(pgEvent: PGEvent): PGEvent {
		try {
			val userId = PreferenceManager.getInstance().userId
			val withdrawEtaAB = KrakenApplication.runtimeVars["withdrawEtaABConfig"] as WithdrawEtaAB?
			if (withdrawEtaAB != null) {
				// The minimum user id is compared as a Long parsed from its string form, so a
				// value that is not numeric throws and falls through to the false result.
				if (userId >= withdrawEtaAB.withdrawETAMinUserId.toString().toLong()) {
					// Users are bucketed by id modulo withdrawETAModValue. For example, userId
					// 1234 with mod 10 gives 4, and the new menu shows only if 4 is in
					// withdrawETARemainder.
					val endingDigit = (userId % withdrawEtaAB.withdrawETAModValue).toInt()
					val withdrawEtaRemainder: List<Int>? = withdrawEtaAB.withdrawETARemainder
					if (withdrawEtaRemainder != null && endingDigit in withdrawEtaRemainder) {
						return PGEvent(
							pgEvent.callbackData ?: EventInfo("na", "na"),
							JSONObject().apply {
								put("isSuccess", true)
								put("result", JSONObject().apply { put("showNewWithdrawMenu", true) }.toString())
							}.toString(), pgEvent.eventData
						)
					}
				}
			} else {
				return PGEvent(
					pgEvent.callbackData ?: EventInfo("na", "na"),
					JSONObject().apply {
						put("isSuccess", true)
						put("result", JSONObject().apply { put("showNewWithdrawMenu", false) }.toString())
					}.toString(), pgEvent.eventData
				)
			}
		} catch (e: Exception) {
			e.printStackTrace()
			CrashlyticsUtility.logException(e)
		}
		return PGEvent(
			pgEvent.callbackData ?: EventInfo("na", "na"),
			JSONObject().apply {
				put("isSuccess", true)
				put("result", JSONObject().apply { put("showNewWithdrawMenu", false) }.toString())
			}.toString(), pgEvent.eventData
		)
	}
	
	fun showNonSwipeableCautionView(time: String, message: Long) {
		// The webview activity wins over the Ludo webview, which wins over the current activity.
		// The view is posted to the UI thread of whichever is found.
		val activityContext = if (KrakenApplication.webviewActivity != null) {
			Logger.d(TAG, "Toast current activity : ${KrakenApplication.webviewActivity}")
			KrakenApplication.webviewActivity
		} else if (KrakenApplication.ludoGTWebView != null) {
			Logger.d(TAG, "Toast current activity : ${KrakenApplication.ludoGTWebView}")
			KrakenApplication.ludoGTWebView
		} else {
			Logger.d(TAG, "Using current activity : ${KrakenApplication.currentActivity}")
			KrakenApplication.currentActivity
		}
		if (activityContext != null) {
			activityContext.runOnUiThread(M(activityContext, time, message, 1))
		} else {
			Logger.d(TAG, "Null activity reference")
			CrashlyticsUtility.logException(Exception("Null activity for non swipeable caution view"))
		}
	}
	
	// Used For App Timer
	fun startAppTimer() {
		try {
			Logger.d("TNR", "startAppTimer")
			// The timer is initialised before start and only when required. Failures are logged
			// and never reach the caller.
			if (isTimerRequired()) {
				Logger.d("TNR", "startAppTimer start")
				initAppUsageTimer()
				AppTimer.start()
			}
		} catch (e: Exception) {
			e.printStackTrace()
			CrashlyticsUtility.logException(e)
		}
	}
	
	fun startMandatoryKycJourney() {
		Logger.d(TAG, "launchMandatoryKycActivity")
		// The runtime var is set before the journey starts, and matches the initiationPoint in the
		// route.
		KrakenApplication.updateRuntimeVar(
			"kycInitiationPoint", "kyc_before_lobby"
		)
		startKycJourney("rcspa/kyc?isBgTransparent=true&orientation=portrait&initiationPoint=kyc_before_lobby")
	}
	
	// used for app timer
	fun stopTimer() {
		try {
			AppTimer.stop()
		} catch (e: Exception) {
			e.printStackTrace()
			CrashlyticsUtility.logException(e)
		}
	}
	
	//used for switch to rc
	fun switchToRCApp(initiation: String, fromApplication: String, clci: ComplexLayerCommInterface?) {
		// These flags are set before cleanup and the lifecycle handoff. Cleanup throws if there is
		// no current activity, leaving the flags set.
		KrakenApplication.updateRuntimeVar("isSwitchInProgress", true)
		KrakenApplication.updateRuntimeVar("isLobbyLoadInProgress", true)
		KrakenApplication.updateRuntimeVar("isComingFromSwitch", true)
		cleanUpAndUpdateValuesBeforeSwitchingToRC(KrakenApplication.currentActivity!!)
		
		if (fromApplication != "wowzy") {
			AnalyticsUtil.sendAnalyticsEvent(
				"clickStreamData",
				AnalyticsUtil.createAnalyticsPayload(
					getStringifyJson(
						"switchfromfttorc",
						null,
						null,
						null,
						null,
						"/reactLobby/switchFromFTToRC.html",
						null,
						null,
						null,
						"/player/nativeReactLobby.html"
					)
				)
			)
		}
		
		// Flavors other than MEC, Poker or Ludo primary send an empty channelId.
		val channelId = if (FlavorManager.isAnyMECFlavor()) {
			"2003"
		} else if (FlavorManager.isAnyPokerFlavor()) {
			"4003"
		} else if (FlavorManager.isLudoPrimaryFlavor()) {
			"6003"
		} else {
			""
		}
		
		var initiationPoint: String
		var isFirstTimeSwitch: Boolean
		
		try {
			val inputJson = JSONObject(initiation)
			initiationPoint = inputJson.optString("initiation_point")
			try {
				isFirstTimeSwitch = inputJson.optBoolean("firstTimeSwitch", false)
			} catch (e: Exception) {
				FirebaseCrashlytics.getInstance().recordException(e)
				isFirstTimeSwitch = false
			}
		} catch (e: Exception) {
			FirebaseCrashlytics.getInstance().recordException(e)
			initiationPoint = ""
			isFirstTimeSwitch = false
		}
		
		// Ludo flavors pass the raw initiation string through as the initiation point, replacing
		// whatever the JSON parse produced.
		if (FlavorManager.isAnyLudoFlavor()) initiationPoint = initiation
		
		val ipcInput = JSONObject().also { it.put("initiation_point", initiationPoint) }.toString()
		
		val bundle = Bundle().apply {
			// Any source other than "poker" is reported as 6.
			putInt("from", if (fromApplication == "poker") 3 else 6)
			putInt("to", 1)
			putBoolean("firstTimeSwitch", isFirstTimeSwitch)
			putLong("appSwitchTime", System.currentTimeMillis())
			putString("userId", PreferenceManager.getInstance().userId.toString())
			putString("channelId", channelId)
		}
		
		// Only poker and wowzy sources send the switch-app attribution event, though the bundle is
		// built for every source.
		if (fromApplication == "poker") {
			NAEUtilityController.sendEventWithBundle("pkr_switchapp", bundle)
		} else if (fromApplication == "wowzy") {
			NAEUtilityController.sendEventWithBundle("ludo_switchapp", bundle)
		}
		
		SwitchToRCUtil.handleRCLifecycle(ipcInput, false, null, clci)
	}
	
	
	fun trackDlCreateToDestroyTrace(eventName: String) {
		if (eventName == "TRACE_START") {
			dlCreateToDestroy.start()
		} else {
			dlCreateToDestroy.stop()
		}
	}
	
	fun trackEvents(
		eventName: String,
		eventId: String,
		eventUrl: String,
		iosEvent: String?,
		isAllStrsEvent: Boolean = false,
		entityId: String = ""
	) {
		
		val mStringifiedJson = getStringifyJson(
			eventName, null, null, null, null,
			eventId, iosEvent, null,
			System.currentTimeMillis().toString(), eventUrl
		)
		
		val jsonObject = JSONObject(mStringifiedJson)
		
		// All-strs events use the strict taxonomy payload, with a null iosEvent sent as "". The
		// other path sends the stringified JSON with the current time.
		if (isAllStrsEvent) {
			
			val allStrsStrictTaxonomyClickstreamData =
				AnalyticsUtil.createNewAllStrsTaxonomyAnalyticsPayload(
					eventName = eventName,
					mscreenName = eventUrl,
					psscreenData = iosEvent ?: "",
					entityId = entityId
				)
			
			AnalyticsUtil.sendAnalyticsEvent(
				"clickStreamData",
				allStrsStrictTaxonomyClickstreamData
			)
			
		} else {
			AnalyticsUtil.sendAnalyticsEvent(
				"clickStreamData",
				AnalyticsUtil.createAnalyticsPayload(jsonObject.toString())
			)
		}
	}
	
	
	/**
	 * Any name other than the start name stops the trace.
	 */
	fun trackLoginLoadPerformance(eventName: String) {
		if (eventName == "login_load_started") {
			mLoginLoadTrace.start()
		} else {
			mLoginLoadTrace.stop()
		}
	}
	
	fun trackRNCreateTrace(eventName: String) {
		if (eventName == "TRACE_START") {
			rnCreateToDisplayTrace.start()
		} else {
			rnCreateToDisplayTrace.stop()
		}
	}
	
	fun trackSplashLoadPerformance(eventName: String) {
		if (eventName == "splash_load_started") {
			mSplashLoadTrace.start()
		} else {
			mSplashLoadTrace.stop()
		}
	}
	
	fun trackTutorialFailedEvent() {
		trackEvents(
			"action_failed",
			"splash/login-register/tutorialLoad",
			"splash/login-register/lobby",
			getTutorialLoadMetaData(-1, "login", "Webview null")
		)
	}
	
	fun trackTutorialShownEvent(end: String) {
		trackEvents("view_displayed",
			"login-register/tutorialScreen",
			UrlUtility.getWebUrl() + RunTimeVarsUtility.getStringRunTimeVar(
				"tutorialBaseUrl", ""
			) + "?start_screen=INTRO&end_screen="
					+ end +
					"&source=eds",
			getTutorialLoadMetaData(0, "splash", null)
		)
	}
	
	
	
	//used for unregister Receiver
	fun unRegisterBroadcastReceiver(context: Context, mInterruptReceiver: BroadcastReceiver?) {
		Logger.e(TAG, "unRegisterBroadcastReceiver :: Method called...")
		try {
			// Unregistering a receiver that is not registered throws. That is caught and logged,
			// so calling this twice is harmless.
			context.unregisterReceiver(mInterruptReceiver)
		} catch (e: Exception) {
			Logger.e(TAG, "unRegisterBroadcastReceiver :: Exception message is :: " + e.message)
			CrashlyticsUtility.logException(e)
		}
	}
	
	fun launchShareIntent(title: String, message: String, imageUrl: String, packageName: String, operation: WebviewOperation? = null) {
		val shareData = JSONObject().also {
			it.put("title", title)
			it.put("message", message)
			it.put("imageUrl", imageUrl)
		}.toString()
		launchShareIntent(shareData, packageName, operation)
	}
	
	fun cleanUpAndUpdateValuesBeforeSwitchingToRC(activity: Activity) {
		cleanUpAndUpdateValuesBeforeSwitchingToRC()
	}
	
	fun launchUnityActivity(bundle: Bundle) {
		val intent = DynamicFeatureCommunicator.getUnityIntent()
		intent.putExtra("KEY_UNITY_BUNDLE", bundle)
		// An existing instance is brought to the front instead of a new one being stacked. Nothing
		// happens when there is no current activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
		KrakenApplication.currentActivity?.startActivity(intent)
	}
	
	fun getLoadingScreenMetaData(timeDiff: Long): String {
		val gson = Gson()
		val loadScreenMetaData = LoadScreenMetaData()
		val deviceId = getDeviceId1(KrakenApplication.getApplicationContext())
		loadScreenMetaData.deviceId = deviceId
		loadScreenMetaData.username = PreferenceManager.getInstance(KrakenApplication.getApplicationContext()).getLoggedInUserName()
		loadScreenMetaData.userId = PreferenceManager.getInstance(KrakenApplication.getApplicationContext()).userId.toString()
		loadScreenMetaData.timeDiff = timeDiff.toString()
		return gson.toJson(loadScreenMetaData)
	}
	
	fun getAnalyticsMetadata(
		context: Context?,
		userName: String?,
		failureReason: String?,
		location: String?,
	): String {
		val gson = Gson()
		// A null context throws here despite the nullable parameter.
		val deviceId = getDeviceId1(context!!)
		val analyticsMetadata = AnalyticsMetadata()
		analyticsMetadata.username = userName
		analyticsMetadata.userId = RunTimeVarsUtility.getStringRunTimeVar("userId", "")
		analyticsMetadata.deviceId = deviceId
		analyticsMetadata.channelId = getChannelId()
		// A null failureReason or location leaves that field at its default instead of overwriting
		// it.
		failureReason?.let { analyticsMetadata.failureReason = failureReason }
		location?.let { analyticsMetadata.location = location }
		return gson.toJson(analyticsMetadata)
	}
}
