/*
 * Connects PGEventBus to the permission flow. In init, the status-bar colour is stored, the
 * handler registers on pgEventBus, and the manager is created. convert turns incoming generic
 * events into PermissionEvents. receiveRequestEvent files each one under a fresh uuid in the
 * shared map and hands it to the manager. sendResponse later takes the event out by uuid, wraps
 * the outcome in ResponseData and posts a response event built from the original request.
 */
package com.bralanor.pgpermission.communication

import android.content.Context
import android.util.Log
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import com.bralanor.pgeventbus.model.ResponseData
import com.bralanor.pgeventbus.util.PGEventBusUtil
import com.bralanor.pgpermission.PermissionMapper
import com.bralanor.pgpermission.PermissionTheme
import com.bralanor.pgpermission.communication.event.PermissionEvent
import com.bralanor.pgpermission.manager.PGPermissionManager
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * statusBarColor is written into PermissionTheme.primaryColor, which the activity parses for its
 * status bar.
 */
class PGPermissionHandler(@JvmField val context: Context, pgEventBus: PGEventBus = PGEventBus(), statusBarColor: String = "#c91b12") : PGModuleInterface,
    CommunicationInterface {

    @JvmField
    val pgEventBus = pgEventBus

    @JvmField
    var mManager: PGPermissionManager

    companion object {
        /**
         * Lives in the companion object, so all handler instances share it; an entry stays from
         * receiveRequestEvent until sendResponse removes it.
         */
        val mEventMap = HashMap<String, PGEvent>()
        private const val TAG = "PgPermissionHandler"
    }

    init {
        PermissionTheme.primaryColor = statusBarColor
        pgEventBus.register(this)
        mManager = PGPermissionManager(context, this)
    }

    /**
     * Returns null when parsing throws or when parse returns null.
     */
    override fun convert(pgEvent: PGEvent): PGEvent? = try {
        PermissionEvent.parse(pgEvent)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    override fun getType(): String = "permission"

    /**
     * Always returns null; this module answers only asynchronous requests.
     */
    override fun processSyncRequest(pgEvent: PGEvent): PGEvent? = null

    @Subscribe
    fun receiveRequestEvent(event: PermissionEvent) {
        // The uuid is created before the try so the catch can still answer under it.
        val uuid = mManager.generateUUID()
        try {
            // Stored before anything that can throw, so the sendResponse in the catch finds the
            // event.
            mEventMap[uuid] = event
            val permissionCode = PermissionMapper.toAndroidPermission(event.parsedPayload.permissionName)
            Log.e(TAG, "receiveRequestEvent :: Permission Event is :: ${permissionCode}")
            mManager.checkAndRequestPermission(uuid, event.parsedPayload.permissionName)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e.toString())
            sendResponse(uuid, null, "INCORRECT_PERMISSION_ERROR_CODE", "PGPermission InCorrect Permission Requested - ${e.message!!}")
        }
    }

    override fun sendResponse(requestId: String, result: String?, errorCode: String?, errorMsg: String?) {
        try {
            // Removing the entry means each uuid is answered at most once; an unknown or already
            // answered id throws here, and the exception is caught below and nothing is posted.
            val receivedRequestEvent = mEventMap.remove(requestId)!!
            val data: String = receivedRequestEvent.payloadInfo

            // For example, "GRANTED" with payload {"permissionName":"camera"} gives
            // {"permissionName":"camera","status":"GRANTED"}; error outcomes give null.
            val  statusData: String? = if (result == "GRANTED" || result == "RATIONAL" || result == "HARD_DENIED") {
                val statusObj = JSONObject().apply {
                    put("permissionName", JSONObject(data).optString("permissionName"))
                    put("status", result)
                }
                statusObj.toString()
            } else {
                null
            }
            // The success flag is true exactly when a status object was built.
            val payload = PGEventBusUtil.convertToJson(ResponseData((statusData != null), statusData, errorCode, errorMsg))
            Log.e(TAG, "onReceiveEvent :: Response Payload is :: ${payload}")
            // Reusing the request's eventData and callbackData lets the caller match the response
            // to its request.
            val pgEvent = PGEvent(receivedRequestEvent.eventData, payload, receivedRequestEvent.callbackData).convertToResponse()
            pgEventBus.postEvent(pgEvent)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, e.toString())
        }
    }
}
