/*
 * Puts the Unity native libraries on the device in two event-driven steps. LOAD_SO_FILE re-checks
 * status at once when a stored flag says the libraries are present; otherwise it sends a download
 * request whose answer comes back here as LOAD_SO_DOWNLOAD_RESPONSE. On a successful answer the
 * zip is extracted under filesDir/unity_so and deleted, the flag is stored, and
 * DynamicAssetUtility re-checks both asset types.
 */
package com.bralanor.dynamic_rn.communications.complex.routers.loadso

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.ComplexEventRouter
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.dynamicasset.DynamicAssetUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.util.zip.ZipInputStream

/**
 * Fetches the Unity engine's native libraries for builds that do not bundle them: LOAD_SO_FILE
 * asks the downloader for the zip, LOAD_SO_DOWNLOAD_RESPONSE unzips it into filesDir and records
 * the SO status, which together with the asset status tells Unity it can start.
 */
class LoadSoComplexEventRouter : ComplexEventRouter {

    override fun route(commInterface: ComplexLayerCommInterface, pgEvent: PGEvent) {
        Logger.d(TAG, "route :: ${pgEvent.eventData.name}")
        when (pgEvent.eventData.name) {
            "LOAD_SO_FILE" -> {
                // The flag is set only after a successful unzip, so a failed or interrupted
                // earlier attempt leads to a fresh download here.
                if (isSoDownloaded()) {
                    DynamicAssetUtility.checkBothAssetTypesAndUpdateStatus()
                    return
                }
                val payload = if (pgEvent.payloadInfo.isBlank()) JSONObject() else JSONObject(pgEvent.payloadInfo)
                // The payload's soUrl wins and the runtime variable unitySoUrl is the fallback.
                // With both blank, nothing is requested.
                val soUrl = payload.optString("soUrl").ifBlank { RunTimeVarsUtility.getStringRunTimeVar("unitySoUrl", "") }
                if (soUrl.isBlank()) {
                    Logger.e(TAG, "LOAD_SO_FILE :: no SO url")
                    return
                }
                val requestItem = JSONObject().apply {
                    put("downloadId", SO_ZIP)
                    put("fileSource", soUrl)
                    // This relative destination must match the path the response branch reads
                    // under filesDir: unity_so/unity_so.zip.
                    put("fileDest", "$SO_DIR/$SO_ZIP")
                    put("workPolicy", 0)
                    put("enableAnalytics", false)
                }
                val request = JSONObject().apply {
                    put("requestArray", JSONArray().put(requestItem))
                    put("workPolicy", 0)
                    put("enableAnalytics", false)
                }
                // The third EventInfo is the callback for the download answer, and its name is one
                // of this router's supportedEvents.
                commInterface.onRouterResponse(PGEvent(EventInfo("download", "downloader"), request.toString(),
                        EventInfo("LOAD_SO_DOWNLOAD_RESPONSE", "rn_native_callback")))
            }
            "LOAD_SO_DOWNLOAD_RESPONSE" -> {
                // A failed download leaves the flag unset, so the next LOAD_SO_FILE starts over.
                if (!JSONObject(pgEvent.payloadInfo).optBoolean("isSuccess", false)) {
                    Logger.e(TAG, "LOAD_SO_DOWNLOAD_RESPONSE :: download failed")
                    return
                }
                val soDir = File(KrakenApplication.getApplicationContext().filesDir, SO_DIR)
                unzip(File(soDir, SO_ZIP), soDir)
                // Written only after unzip returns, so an exception while extracting leaves the
                // flag false.
                PreferenceManager.getInstance().setBoolean(KrakenApplication.getApplicationContext(),
                        "sprefLoggedInOnce", "SO_FILE_DOWNLOAD_STATUS", true)
                DynamicAssetUtility.checkBothAssetTypesAndUpdateStatus()
            }
            "LOAD_SO_IN_PROGRESS" -> Logger.d(TAG, "LOAD_SO_IN_PROGRESS :: ${pgEvent.payloadInfo}")
        }
    }

    private fun isSoDownloaded(): Boolean {
        return PreferenceManager.getInstance().getBoolean(KrakenApplication.getApplicationContext(),
                "sprefLoggedInOnce", "SO_FILE_DOWNLOAD_STATUS", false) ?: false
    }

    /**
     * Extracts every entry of zipFile into destination, creating directories as needed, then
     * deletes the zip.
     */
    private fun unzip(zipFile: File, destination: File) {
        ZipInputStream(zipFile.inputStream()).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val outFile = File(destination, entry.name)
                // An entry whose resolved path does not start with the destination's canonical
                // path, e.g. "../x.so", stops extraction with SecurityException. The zip is not
                // deleted, and entries already written stay.
                if (!outFile.canonicalPath.startsWith(destination.canonicalPath)) {
                    throw SecurityException("Zip entry outside target dir: ${entry.name}")
                }
                if (entry.isDirectory) {
                    outFile.mkdirs()
                } else {
                    outFile.parentFile?.mkdirs()
                    // copyTo stops at the end of the current entry, because ZipInputStream reports
                    // end of stream at each entry boundary.
                    outFile.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
        zipFile.delete()
    }

    companion object {
        const val TAG = "LoadSoRouter"
        private const val SO_DIR = "unity_so"
        private const val SO_ZIP = "unity_so.zip"
        val supportedEvents = listOf("LOAD_SO_FILE", "LOAD_SO_DOWNLOAD_RESPONSE", "LOAD_SO_IN_PROGRESS")
    }
}
