package com.bralanor.dynamicrc.unitymodule.util.logger

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.logger.RapRequestItem
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.dynamicrc.unitymodule.comm.bridge.KrakenUnityBridge
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File

object LoggerUtility {
    private val loggerMap = hashMapOf<String, LoggerInfo>()
    const val TAG = "LoggerUtility"

    /**
     * fileData keys are file names relative to filesDir, as written by sendScreenShotDataToServer.
     * An empty map deletes nothing, and a missing file only logs status false.
     */
    private fun deleteFilesInRequest(item: RapRequestItem){
        Logger.d(TAG, "deleteFilesInRequest")
        val fileData : HashMap<String, String> = item.fileData
        try {
            if(!(fileData.size>0))
                return
            for (file in fileData) run {
                val status = File(KrakenApplication.getApplicationContext().getFilesDir(), file.key).delete()
                Logger.d(TAG, "RAP file deleted:: $status")
            }
        }
        catch (e: Exception){
            Logger.e(TAG, "RAP File Delete Failed")
            e.printStackTrace()
        }
    }

    /**
     * This function creates the metadata required for uploading the logs to the MRC
     *
     * @param currentObj is the logger object for the current context
     * @return the metaData for the file to be uploaded
     */
    private fun generateLogMetaDataObject(currentObj: LoggerInfo): LoggerMetaData {
        val id = currentObj.getMetaData("id")?:""

        // a missing value or the literal "null" both map to 0
        val userID = currentObj.getMetaData("user_id")?.takeIf { it != "null" }?.toInt()?:0

        // toLong throws on non-numeric text, which is handled the same way as user_id.
        val aaID = currentObj.getMetaData("aa_id")?.toLong()?: 0
        val gameID = currentObj.getMetaData("game_id")?.toLong()?: 0
        val tournamentID = currentObj.getMetaData("tournament_id")?.toLong()?: 0

        // A missing timestamp becomes the string "null" here, not an empty string.
        val timestamp = currentObj.getMetaData("timestamp").toString()

        return LoggerMetaData(
            id = id,
            userId = userID,
            aaID = aaID,
            gameID = gameID,
            tournamentID = tournamentID,
            timestamp = timestamp
        )
    }

    private fun generateUploadFileEvent(item: RapRequestItem): PGEvent {
        val formData = item.formData
        val fileData = item.fileData
        val postUrl = item.url
        val metaDataObj = JSONObject().apply {
            put("isRAP", true) // flag marking this as a RAP upload
            // formData and fileData are embedded as JSON strings inside this object, not as nested
            // objects.
            put("metaData", Gson().toJson(formData)) // meta data for the file to be uploaded
            put("file", Gson().toJson(fileData)) // files to be uploaded
        }
        val metaData = metaDataObj.toString()
        // network payload with actual request data
        val payload = RouterUtility.createNetworkPayload("UPLOAD", "multipart/form-data",
            postUrl, metaData)
        // Event Info set with eventID and endpoint i.e api/network
        val eventInfo = EventInfo("api", "network")
        // callback event info carrying the serialized request item
        val pgEventData = EventInfo(
            "RAP_NETWORK_RESPONSE", "unity_native_callback",
            Gson().toJson(item))
        //PGeventObject
        return PGEvent(eventInfo, payload, pgEventData)
    }

    /**
     * Rebuilds the upload from responseMeta, which is the RapRequestItem serialized as callback
     * data in generateUploadFileEvent. The same event then goes through
     * KrakenUnityBridge.requestNative instead of a commInterface.
     */
    private suspend fun resendUploadRequestWithDelay(delay: Long, responseMeta: String){
        delay(delay)
        Logger.d(TAG, "handleFileUploadFailed::started")
        val requestItem = Gson().fromJson<RapRequestItem>(
            responseMeta, object : TypeToken<RapRequestItem>() {}.type)
        val event = generateUploadFileEvent(requestItem)
        KrakenUnityBridge.requestNative(
                Gson().toJson(event.eventData),
            event.payloadInfo,
            Gson().toJson(event.callbackData))
    }

    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    private fun isProductionLogEnabled(): Boolean {
        var isEnabled = true
        try {
            // Only an exception keeps the default true. A missing value becomes the string "null",
            // and anything other than "true" (case-insensitive) gives false.
            isEnabled = KrakenApplication.getRuntimeVars().get("enableLogDump").toString().toBoolean()
        } catch (e : Exception){
        }
        return isEnabled
    }

    fun isLoggerAvailable() : Boolean{
        Logger.d(TAG, "isLoggerAvailable")
        var available = true
        try {
            val enableLogProdValue = KrakenApplication.getRuntimeVars().get("enableLogDump").toString().toBoolean()
            available = (enableLogProdValue)
        } catch (e : Exception){
        }

        return available
    }

    /**
     * to collect screenshot and send logs to server
     */
    private var screenShotData : ByteArray? = null
    private var screenShotFileName : String = "screenshot"

    /**
     * This one screenshot is shared by every logger id. The latest call wins, and it stays until
     * it is replaced.
     */
    fun screenshotData(sShotData: ByteArray, screenshotName : String){
        screenShotData = ImageUtility.getCompressedBitmap( sShotData )
        screenShotFileName = screenshotName
    }

    /**
     * This function creates Instance of Logger and make it Unique with id
     * @param id id of table or Lobby
     */
    fun createLogger(id: String){
        Logger.d(TAG, "creating logger Instance:: id:: $id")
        // An existing id keeps its LoggerInfo, so the logs it has buffered are not reset.
        if (!loggerMap.containsKey(id)) {
            loggerMap[id] = LoggerInfo(id)
        }
    }

    /**
     * This function add logs to Instance and write in file buffer
     * @param id id of table or Lobby
     * @param data String to write in file buffer
     */
    fun addLogs(id: String, data : String) {
        Logger.d(TAG, "addLogs")
        // Logs for an id without createLogger are dropped silently.
        if(loggerMap.containsKey(id)) {
            loggerMap[id]?.addLogs(data)
        }
    }

    /**
     * This function removes Instance of Logger from tableID
     * @param id
     */
    fun destroyLogger(id: String){
        Logger.d(TAG,"destroying logger Instance")
        if(loggerMap.containsKey(id)){
            loggerMap.remove(id)
        }
    }

    /**
     * to create the file and upload it to server as multipart file
     * @param id string, Table id or Lobby tourID to collect log according to Table or Lobby
     * @param timestamp string, current system time for this log
     * @param aaID aa id of the user
     * @param gameID current gameId is the game
     * @param tournamentID  tournament id where logs has been collected
     * @param commInterface required for Nativerouter
     */
    fun sendLogsToServer(id: String, timestamp: String, aaID: String, gameID: String, tournamentID: String, commInterface: ComplexLayerCommInterface) {
        Logger.d(TAG,"sendLogsToServer")
        if(!loggerMap.containsKey(id))
            return
        val currentObj = loggerMap[id]
        /*
        * create metadata for the file to be uploaded to the MRC
        * with rooms info and microservices response to identify the logs
        * collect screenshots
        * */
        currentObj?.also {
            // This must be added before sending, because generateLogMetaDataObject reads these
            // keys back to build the file name.
            val metaData = hashMapOf(
                "aa_id" to aaID,
                "game_id" to gameID,
                "tournament_id" to tournamentID,
                "timestamp" to timestamp
            )
            it.addMetaData(metaData)
        }
        // The screenshot is attached only when rapScreenshotEnabled is exactly 1. A failed lookup
        // counts as disabled.
        val isCaptureEnabled : Boolean = try{
            RunTimeVarsUtility.getIntRunTimeVar("rapScreenshotEnabled", 0)==1
        } catch (e : Exception){
            e.printStackTrace()
            false
        }
        if(isCaptureEnabled){
            sendScreenShotDataToServer(id, screenShotData, commInterface, screenShotFileName)
        }else{
            sendScreenShotDataToServer(id, null, commInterface, screenShotFileName)
        }
    }

    /**
     * this function creates a object for Network request via route with payload, metadata
     * Sends the object to Router layer
     * @param id id of the logger whose logs are sent
     * @param imageData byte array of screenshot bitmap
     * @param commInterface required for Nativerouter
     * @param screenShotFileName name of the screenshot file inside the zip
     */
    private fun sendScreenShotDataToServer(id: String, imageData: ByteArray?, commInterface: ComplexLayerCommInterface, screenShotFileName : String) {
        Logger.d(TAG, "sendScreenShotDataToServer:: ssData:: $imageData")
        Logger.d(TAG, "coroutine::sendScreenShotDataToServer:: ssData:: $imageData")

            try {
                val currentObj = loggerMap[id]
                if(currentObj == null){
                    Logger.d(TAG, "currentObj is null")
                    return
                }
                // metaData with rooms info to uniquely identify the logs
                val logMetaData = generateLogMetaDataObject(currentObj)
                val metadata = loggerMap[id]?.allMetaData?.also {
                    it["extension"] = ".zip"
                }?.let { HashMap(it) }
                // id and user_id are left out of the form data sent with the upload.
                metadata?.remove("id")
                metadata?.remove("user_id")
                var fileName = currentObj.deriveLogfileName(logMetaData)
                val logData = loggerMap[id]?.allData?.array()
                val context = KrakenApplication.getApplicationContext()
                // The zip is written into filesDir under the same name that fileData records, so a
                // successful upload can delete it.
                NativeUtil.createZip(context.getFilesDir(), "${fileName}.zip","${screenShotFileName}.jpeg", "${fileName}.log", imageData, logData)
                var fileData = HashMap<String, String>()
                // The key must be the bare file name, because deleteFilesInRequest resolves it
                // against filesDir.
                fileData.put("${fileName}.zip", "log")
                var item =  RapRequestItem(
                    reqType = "",
                    requestType = "uploadData",
                    url = UrlUtility.getMrcUrl() + KrakenApplication.getRuntimeVars().get("rapLogPostUrl"),
                    formData = metadata,
                    fileData = fileData,
                    isRAPEnabled = true
                )
                sendUploadNetworkRequest(item, commInterface)
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.e(TAG, "ex:: ${e.message}")
                CrashlyticsUtility.logException(e)
            }
    }

    /**
     * resends the upload request after a delay when the file upload failed
     * @param pgEvent object
     */
    fun handleFileUploadFailed(pgEvent: PGEvent) {
        Logger.d(TAG, "handleFileUploadFailed::called")
        coroutineScope.launch {
            // Null metaData schedules nothing. Each failure callback schedules one more attempt
            // after 5 * 60 * 1000 = 300000 ms.
            pgEvent.eventData.metaData?.also { responseMeta ->
                val delay = 5 * 60 * 1000L
                resendUploadRequestWithDelay(delay, responseMeta)
            }
        }
    }

    fun handleFileUploadSuccess(pgEvent: PGEvent) {
        val respData : String? =  pgEvent.eventData.metaData
        Logger.d(TAG, "handleFileUploadSuccess::metadata:: ${respData}")
        if(respData!= null) {
            var item : RapRequestItem = Gson().fromJson<RapRequestItem>(
                respData, object : TypeToken<RapRequestItem>() {}.type)
            // After a successful upload, the local zip named in fileData is removed.
            deleteFilesInRequest(item)
        }
    }

    private fun sendUploadNetworkRequest(item: RapRequestItem, commInterface: ComplexLayerCommInterface) {
        Logger.d(TAG, "sendUploadNetworkRequest")
            val eventReq = generateUploadFileEvent(item)
            commInterface.onRouterResponse(eventReq)
    }

    fun onRAPSuccess(toast : String){
        Logger.d("LoggerUtility", "onRAPSuccess:: " + toast)
        KrakenUnityBridge.unityGameController.showToastMessage(toast)
    }
}
