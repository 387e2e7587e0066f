package com.bralanor.coregame.common.utility.attributions.controller

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.utility.attributions.AttributionListener
import com.bralanor.coregame.common.utility.attributions.SendDataToNae
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.json.JsonUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.performance.PerformanceUtil
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttribution
import com.bralanor.nae.NativeAttributionModule.Attribution.NativeAppAttributionCallback
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("StaticFieldLeak", "HardwareIds")
object NAEUtilityController : AttributionController, NativeAppAttributionCallback {
  private val TAG: String = "NAEUtilityController"
  @Volatile
  private lateinit var mInstance: NAEUtilityController
  private lateinit var mHostUrl: String
  private lateinit var mAttributionListener: AttributionListener
  @Volatile
  private var mContext: Context = KrakenApplication.getApplicationContext()
  /**
   * Set by whichever of onAttributionCompleted or onAttributionFailed runs first and never reset,
   * so a failure after a completion is never reported to the listener.
   */
  private var IS_NAE_ATTRIBUTION_RESPONSE_GIVEN: Boolean = false
  private val naeControllerInitialized: AtomicBoolean = AtomicBoolean(false)
  fun isNaeControllerInitialized(): AtomicBoolean = naeControllerInitialized

  /**
   *  Below function checks if instance already exist, if yes. Return existing instance or create new instance and return it.
   * */
  @Synchronized
  fun createInstance(context: Context): NAEUtilityController {
    // Only the first call stores its context. Later calls return the same object and ignore their
    // argument.
    if (!::mInstance.isInitialized) {
      mInstance = this
      mContext = context
    }
    return mInstance
  }

  override fun getInstance(): AttributionController {
    // Throws UninitializedPropertyAccessException if createInstance has not run yet, because
    // mInstance is lateinit.
    return mInstance
  }

  override fun initializeAttribution(config: JSONObject, attributionListener: AttributionListener, customData: Bundle?) {
    // Stored before the config check so the param-error branch can report through it. The
    // callbacks and getters below throw if this method has never run.
    this.mAttributionListener = attributionListener
    // Started even when the config is rejected. Only onAttributionCompleted, or the first
    // onAttributionFailed, stops it.
    PerformanceUtil.startPerformanceTracking("NAE_INITIALIZATION")
    // All three are required, and customData must be non-null even on the OEM path, which does not
    // pass it on.
    if (config.has("host_url") && config.has("is_oem_store") && customData != null) {
      mHostUrl = config.optString("host_url")
      val isOEMStore: Boolean = config.optBoolean("is_oem_store")
      // OEM stores pass the flag to NAE. Other stores pass customData instead.
      if (isOEMStore) { // If OEM Store then store API
        NativeAppAttribution.getInstance(mContext).initialize(mHostUrl, this, isOEMStore)
      } else { // else Allowed store
        NativeAppAttribution.getInstance(mContext).initialize(mHostUrl, this, customData)
      }
    } else {
      val responseJson = JSONObject()
      responseJson.put("action", "on_Param_Error")
      responseJson.put("data", "Required Config parameters are not provided for NAE Utility")
      mAttributionListener.onAttributionResponse(responseJson)
    }
  }

  /**
   *   Below function returns last NAE attribution data to app.
   *    - If host app uses this utility then data will be returned in callback function.
   * */
  override fun getAttributionData() {
    // Failures are logged to Crashlytics and the listener gets no response.
    try {
      // If NAE has no data yet, the listener gets an object holding only the action key.
      val data = NativeAppAttribution.getInstance(mContext).naeData ?: JSONObject()
      data.put("action", "getNaeAttribution")
      mAttributionListener.onAttributionResponse(data)
    } catch (e: Exception) {
      e.printStackTrace()
      CrashlyticsUtility.logException(e)
    }
  }

  /**
   *  Host app can invoke getAppsFlyerData utility method and it return appsflyer attribution data
   *    - If host app uses this utility then data will be fetched and returned in callback function.
   * */
  override fun getAppsFlyerData() {
    val data = NativeAppAttribution.getInstance(mContext).fetchAppsflyerData()
    data.put("action", "getAppsFlyerAttribution")
    mAttributionListener.onAttributionResponse(data)
  }

  /**
   * Below function can be used by host app to send events.
   *   - If host app uses this utility then event will be queued internally and it will be sent to NAE.
   * */
  override fun sendEvent(key: String, params: Map<String, Any?>?) {
    Logger.e(TAG, "sendEvent :: Key is :: $key :: Params are :: ${params?.keys}")
    // The NAE call runs later from SendDataToNae's queue, so this method returns before NAE is
    // reached. Exceptions inside are only printed and never reach the listener.
    val runnable = Runnable {
      try {
        Logger.e(TAG, "sendEvent :: Inside Runnable, Sending data Now...")
        // Only the key is passed to NAE here.
        NativeAppAttribution.getInstance(mContext).sendEvent(key)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
    SendDataToNae.addToQueue(runnable)
  }

  /**
   *  Below function can be used by host app to send events.
   *    - If host app uses this utility then event will be queued internally and it will be sent to NAE.
   * */
  override fun sendEventWithoutValue(key: String) {
    Logger.e(TAG, "sendEventWithoutValue :: Key is $key")

    val runnable = Runnable {
      try {
        Logger.e(TAG, "sendEventWithoutValue :: Inside Runnable, Sending data Now...")
        NativeAppAttribution.getInstance(mContext).sendEvent(key)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
    SendDataToNae.addToQueue(runnable)
  }

  /**
   *  Below function can be used by host app to send events.
   *    - If host app uses this utility then event will be queued internally and it will be sent to NAE.
   * */
  override fun sendEventWithBundle(key: String, data: Bundle) {
    Logger.e(
      TAG, "sendEventWithBundle :: Sending Events to NAE :: Key is $key" +
        " :: Bundle is ${data.keySet()}")
    val runnable = Runnable {
      try {
        Logger.e(TAG, "sendEventWithBundle :: Inside Runnable, Sending data Now...")
        // Unlike sendEvent, this forwards the bundle along with the key.
        NativeAppAttribution.getInstance(mContext).sendEvent(key, data)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
    SendDataToNae.addToQueue(runnable)
  }

  /**
   *  Below function can be used by host app to enable /disable SDK
   *    - If host app uses this utility then  enable /disable will be queued internally and it will be sent to NAE.
   * */
  override fun setEnabled(isEnabled: Boolean) {
    Logger.e(TAG, "setEnabled :: isEnabled $isEnabled")
    val runnable = Runnable {
      try {
        Logger.e(TAG, "setEnabled :: Inside Runnable, Sending data Now...")
        NativeAppAttribution.getInstance(mContext).setEnabled(isEnabled)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
    SendDataToNae.addToQueue(runnable)
  }

  /**
   * Below function can be used by host app to send key-value param.
   *   - If host app uses this utility then  key-value param data will be queued internally and it will be sent to NAE.
   * */
  override fun setParam(key: String, value: String) {
    Logger.e(TAG, "setParam :: Key is $key :: Value is $value")
    val runnable = Runnable {
      try {
        Logger.e(TAG, "setParam :: Inside Runnable, Sending data Now...")
        NativeAppAttribution.getInstance(mContext).setParam(key, value)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
    SendDataToNae.addToQueue(runnable)
  }

  /**
   *  Below function can be used by host app to send key-value params.
   *    - If host app uses this utility then  key-value params will be queued internally and it will be sent to NAE.
   * */
  override fun setPersistantParam(key: String, value: String) {
    Logger.e(TAG, "setPersistantParam :: Key is $key :: Value is $value")
    val runnable = Runnable {
      try {
        Logger.e(TAG, "setPersistantParam :: Inside Runnable, Sending data Now...")
        NativeAppAttribution.getInstance(mContext).setPersistantParam(key, value)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
    SendDataToNae.addToQueue(runnable)
  }

  /**
   *  Below function can be used by host app to send Host URL.
   *    - If host app uses this utility then  Host URL data will be queued internally and it will be sent to NAE.
   * */
  override fun setHostUrl(url: String, dataBundle: Bundle) {
    Logger.e(TAG, "setHostUrl :: Url is $url")
    val runnable = Runnable {
      try {
        Logger.e(TAG, "setHostUrl :: Inside Runnable, Sending data Now...")
        NativeAppAttribution.getInstance(mContext).setUrlStr(url, dataBundle)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
    SendDataToNae.addToQueue(runnable)
  }

  /**
   *  Below function can be used by host app to remove param
   *    - If host app uses this utility then  the param removal will be queued internally and it will be sent to NAE.
   * */
  override fun removeParam(key: String) {
    Logger.e(TAG, "removeParam :: Key is $key")
    val runnable = Runnable {
      try {
        Logger.e(TAG, "removeParam :: Inside Runnable, Sending data Now...")
        NativeAppAttribution.getInstance(mContext).removeParam(key)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
    SendDataToNae.addToQueue(runnable)
  }

  /**
   *  Below function can get key-values params from NAE and return it.
   *    - If host app uses this utility then  key-values params will be fetched and returned in callback function.
   * */
  override fun getParams() {
    // The bundle is turned into JSON with an action key so the listener can tell this response
    // from the others.
    val data = NativeAppAttribution.getInstance(mContext).params
    val jsonData = JsonUtility.convertBundleToJson(data)
    jsonData.put("action", "getParam")
    mAttributionListener.onAttributionResponse(jsonData)
  }

  /**
   * Passes AppsFlyer attribution data on to NAE.
   */
  fun onAppsflyerAttributionDataAvailable(appsFlyerJSon: JSONObject) {
    // Not queued through SendDataToNae, so this runs on the caller's thread right away.
    NativeAppAttribution.getInstance(mContext).onAppsflyerAttributionDataAvailable(appsFlyerJSon)
  }

  /**
   * Callback to listen to parsed NAE data.
   * Below callbacks informs one of below status:
   *    - NAE Attribution Completed Successfully
   *    - NAE Attribution Failed
   * */
  override fun onAttributionCompleted() {
    //Send the response only the first time; Poker and Ludo flavors get it every time.
    if (!IS_NAE_ATTRIBUTION_RESPONSE_GIVEN) {
      IS_NAE_ATTRIBUTION_RESPONSE_GIVEN = true
      val responseJson = JSONObject()
      responseJson.put("action", "on_Nae_Attribution_Completed")
      mAttributionListener.onAttributionResponse(responseJson)
    } else {
      // Repeat completions reach the listener only for the Poker and Ludo flavors.
      if (FlavorManager.isActiveFlavorPoker() || FlavorManager.isActiveFlavorLudo()) {
        val responseJson = JSONObject()
        responseJson.put("action", "on_Nae_Attribution_Completed")
        mAttributionListener.onAttributionResponse(responseJson)
      }
    }
    // Runs on every completion, including repeats that are not forwarded to the listener.
    PerformanceUtil.stopPerformanceTracking("NAE_INITIALIZATION")
  }

  /**
   * Callback to listen to parsed NAE data.
   * Below callbacks informs one of below status:
   *    - NAE Attribution Completed Successfully
   *    - NAE Attribution Failed
   * */
  override fun onAttributionFailed() {
    //Send the response only if no attribution response was sent yet.
    if (!IS_NAE_ATTRIBUTION_RESPONSE_GIVEN) {
      IS_NAE_ATTRIBUTION_RESPONSE_GIVEN = true
      val responseJson = JSONObject()
      responseJson.put("action", "on_Nae_Attribution_Failure")
      mAttributionListener.onAttributionResponse(responseJson)
      // Stopped only when this failure is the first response. A failure after a completion leaves
      // tracking as it was.
      PerformanceUtil.stopPerformanceTracking("NAE_INITIALIZATION")
    }
  }

  fun getAppsFlyerDataSync(): JSONObject {
    val data = NativeAppAttribution.getInstance(mContext).fetchAppsflyerData()
    // A null result from NAE becomes an empty object, so callers never get null here.
    return data ?: JSONObject()
  }

  /**
   * Unlike getAppsFlyerDataSync, this returns null as-is when NAE has no params.
   */
  fun getParamsSync(): Bundle? {
    return NativeAppAttribution.getInstance(mContext).params
  }

  fun getAttributionDataSync(): JSONObject? {
    return NativeAppAttribution.getInstance(mContext).naeData
  }
}
