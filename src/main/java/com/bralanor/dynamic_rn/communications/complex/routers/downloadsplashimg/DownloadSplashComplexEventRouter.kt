/*
 * Runs a three-step chain that keeps the login, splash and mec logo images on disk in step with
 * their source URLs. DOWNLOAD_SPLASH_IMG becomes a storage request for the saved URL, whose reply
 * comes back as DOWNLOAD_SPLASH_IMG_STORAGE_RESPONSE. If that URL differs from the runtime value,
 * a downloader request follows with DOWNLOAD_SPLASH_IMG_COMPRESS as its callback. That last step
 * re-encodes the temp file as a PNG under the final name and stores the new URL. The original
 * request JSON rides along each hop as callback metadata, and failed responses are forwarded to
 * rn_native_callback.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.downloadsplashimg

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import java.io.File
import java.io.FileOutputStream
import org.json.JSONArray
import org.json.JSONObject

class DownloadSplashComplexEventRouter : ComplexEventRouter {

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {

        Logger.d(TAG, "route")

        when (pgEvent.eventData.name) {
            supportedEvents[0] -> {
                commInterface.onRouterResponse(generateSpeventToCheckImageUrl(pgEvent))
            }
            supportedEvents[1] -> {
                Logger.d(TAG, "DOWNLOAD_SPLASH_IMG_STORAGE_RESPONSE")
                // A failed storage reply is forwarded unchanged to rn_native_callback with the
                // original callbackData, which ends the chain.
                if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) {
                    commInterface.onRouterResponse(generateDownloadSplashImg(pgEvent))
                } else {
                    commInterface.onRouterResponse(
                        PGEvent(EventInfo("rn_native_callback", "rn_native_callback"), pgEvent.payloadInfo, pgEvent.callbackData), false, true
                    )
                }
            }
            supportedEvents[2] -> {
                Logger.d(TAG, "DOWNLOAD_SPLASH_IMG_COMPRESS")
                // When the response check passes but the download status check does not, neither
                // branch runs and no response is sent.
                if (RouterUtility.checkPgEventResponse(pgEvent.payloadInfo) && RouterUtility.checkDownloadStatus(pgEvent)) {
                    commInterface.onRouterResponse(compressImage(pgEvent))
                } else if (!RouterUtility.checkPgEventResponse(pgEvent.payloadInfo)) {
                    commInterface.onRouterResponse(
                        PGEvent(EventInfo("rn_native_callback", "rn_native_callback"), pgEvent.payloadInfo, pgEvent.callbackData), false, true
                    )
                }
            }
        }
    }

    private fun compressImage(event: PGEvent) : PGEvent {

        val metaDataStr = event.eventData.metaData.toString()
        val metaPayload = JSONObject(metaDataStr)
        // These reads sit outside the try, so a missing metadata key throws a JSONException out of
        // route instead of reaching the placeholder event.
        val downloadPayloadStr = metaPayload.get("downloadPayload").toString()
        val downloadPayload = JSONObject(downloadPayloadStr)
        val imgName = metaPayload.get("imgName").toString()
        val tempImgName = metaPayload.get("tempImgName").toString()

        try {
            // Without a current activity nothing is written and the placeholder event is returned.
            if (KrakenApplication.currentActivity != null) {

                val file = File(KrakenApplication.currentActivity!!.applicationContext.filesDir, tempImgName)

                if (file.exists()) {
                    Logger.d(TAG, "file exists")
                }

                // submit().get() blocks the calling thread until Glide decodes the temp file; any
                // failure lands in the catch below.
                val bitmap = Glide.with(KrakenApplication.currentActivity!!.baseContext)
                    .asBitmap()
                    .load(file)
                    .submit()
                    .get()

                if (bitmap != null) {
                    val fos: FileOutputStream = KrakenApplication.currentActivity!!.openFileOutput(imgName, Context.MODE_PRIVATE)
                    // PNG is lossless, so the quality argument 90 has no effect; use closes the
                    // stream even if compress throws.
                    fos.use { bitmap.compress(Bitmap.CompressFormat.PNG, 90, it) }
                    // The temp file is removed only after a bitmap was decoded and written; the
                    // when then records fileSource under the image's storage key, and unknown
                    // names fall to the placeholder.
                    file.delete()
                    when (imgName) {
                        "login.png" -> return sendSpEventToSaveUrl("login_image_url", downloadPayload.optString("fileSource"))
                        "splash.png" -> return sendSpEventToSaveUrl(
                            "splash_image_url", downloadPayload.optString("fileSource")
                        )
                        "meclogo.png" -> return sendSpEventToSaveUrl("mec_logo_image_url", downloadPayload.optString("fileSource"))
                    }
                } else {
                    Logger.d(TAG, "compressImage -> bitmap is null")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Placeholder reply for every path that produced nothing to send.
        return PGEvent(EventInfo("na","na"), "{}", EventInfo("na","na"))
    }

    private fun generateDownloadSplashImg(event: PGEvent) : PGEvent {

        val downloaderResponse = JSONObject(event.payloadInfo)
        val result = JSONObject(downloaderResponse.optString("result"))
        val metaDataStr = JSONObject(event.eventData.metaData.toString())
        val downloadPayload = metaDataStr.get("downloadPayload").toString()
        val downloadPayloadJson = JSONObject(downloadPayload)
        val fileSourceUrl = downloadPayloadJson.get("fileSource").toString()
        val imgName = metaDataStr.get("imgName").toString()

        // A download is issued only when the stored URL differs from the runtime one; for example,
        // a never-saved key gives an empty string, which differs from any non-empty runtime URL.
        // The metadata is passed on so compressImage can find imgName and tempImgName.
        when (imgName) {
            "login.png" -> {
                if (result.optString("login_image_url") != KrakenApplication.runtimeVars["LOGIN_IMAGE_URL"]) {
                    return PGEvent(EventInfo("download", "downloader"), downloadPayload, EventInfo("DOWNLOAD_SPLASH_IMG_COMPRESS", "rn_native_callback", event.eventData.metaData.toString()))
                }
            }
            "splash.png" -> {
                if (result.optString("splash_image_url") != KrakenApplication.runtimeVars["SPLASH_IMAGE_URL"]) {
                    return PGEvent(EventInfo("download", "downloader"), downloadPayload, EventInfo("DOWNLOAD_SPLASH_IMG_COMPRESS", "rn_native_callback", event.eventData.metaData.toString()))
                }
            }
            "meclogo.png" -> {
                if (result.optString("mec_logo_image_url") != KrakenApplication.runtimeVars["MEC_LOGO_IMAGE_URL"]) {
                    return PGEvent(EventInfo("download", "downloader"), downloadPayload, EventInfo("DOWNLOAD_SPLASH_IMG_COMPRESS", "rn_native_callback", event.eventData.metaData.toString()))
                }
            }
        }
        // Matching URLs or an unknown image name skip the download and return this placeholder
        // with an empty payload.
        return PGEvent(EventInfo("na", "na"), "", EventInfo("na","na"))
    }

    private fun generateSpeventToCheckImageUrl(event: PGEvent) : PGEvent {

        val payloadStr = JSONObject(event.payloadInfo)
        val downloadPayloadStr = payloadStr.get("downloadPayload").toString()
        val downloadPayloadJson = JSONObject(downloadPayloadStr)

        // imgName picks the storage key; the whole request JSON, including downloadPayload, is
        // forwarded as callback metadata for the later steps.
        when(payloadStr.optString("imgName")) {
            "login.png" ->  return sendSpEventToGetUrl("login_image_url", payloadStr.toString())
            "splash.png" -> return sendSpEventToGetUrl("splash_image_url", payloadStr.toString())
            "meclogo.png" -> return sendSpEventToGetUrl("mec_logo_image_url", payloadStr.toString())
        }

        return PGEvent(EventInfo("na", "na"), "{}", EventInfo("na", "na"))
    }

    /**
     * Batches two storage requests: read keyName from sprefLoggedInOnce and set
     * splash_first_launch to 1 there, with the reply routed back as
     * DOWNLOAD_SPLASH_IMG_STORAGE_RESPONSE.
     */
    private fun sendSpEventToGetUrl(keyName: String, payload: String) : PGEvent {

        val spevent_payload = JSONArray().apply {
            put(RouterUtility.createSingleSPRequest("sprefLoggedInOnce", "string", "get", keyName, ""))
            put(RouterUtility.createSingleSPRequest("sprefLoggedInOnce", "int", "set", "splash_first_launch", "1"))
        }
        val requestPayload = JSONObject().apply {
            put("requestArray", spevent_payload)
        }

        return PGEvent(EventInfo("spevent", "storage"), requestPayload.toString(), EventInfo("DOWNLOAD_SPLASH_IMG_STORAGE_RESPONSE", "rn_native_callback", payload))
    }

    /**
     * Writes the downloaded fileSourceUrl under keyName in sprefLoggedInOnce; the callback is the
     * na placeholder, so the chain ends here.
     */
    private fun sendSpEventToSaveUrl(keyName: String, fileSourceUrl: String) : PGEvent {

        val spevent_payload = JSONArray().apply {
            put(RouterUtility.createSingleSPRequest("sprefLoggedInOnce", "string", "set", keyName, fileSourceUrl))
        }

        val requestPayload = JSONObject().apply {
            put("requestArray", spevent_payload)
        }
        return PGEvent(EventInfo("spevent", "storage"), requestPayload.toString(), EventInfo("na", "na"))
    }


    companion object {
        const val TAG = "DownloadSplash_Router"

        /**
         * route matches by index, so this order must stay: initial request, storage reply,
         * download reply.
         */
        val supportedEvents = listOf(
            "DOWNLOAD_SPLASH_IMG",
            "DOWNLOAD_SPLASH_IMG_STORAGE_RESPONSE",
            "DOWNLOAD_SPLASH_IMG_COMPRESS"
        )
    }
}
