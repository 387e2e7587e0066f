package com.bralanor.dynamicrc.unitymodule.util.sockets.gametablesocket

import android.annotation.SuppressLint
import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.communication.nativecomm.ComplexLayerCommInterface
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.notification.LocalNotificationManager
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.Constants
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.notification.NotificationUtils
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Single shared instance that is also the GameTableListener handed to every adapter, so every
 * socket reports back through onResponse.
 */
object GameTableSocketUtility : GameTableListener {
    var eventCommInterface: ComplexLayerCommInterface? = null


    /*
     Obtaining coroutine scope for short duration task performed on every move
     Job is passed to maintain the lifecycle of the entire GameTableSocketUtility Object
     */
    private val mJob = SupervisorJob()
    /**
     * SupervisorJob keeps one failed child from cancelling mJob, so the scope can still launch
     * work for later moves. No dispatcher is given, so launch runs on Dispatchers.Default.
     */
    private val mCoroutineScope = CoroutineScope(mJob)

    // Constant for setting up Log Statements Tag....
    private const val TAG = "GameTableSocketUtility"

    //while it store only game ID for which local notification scheduled
    private var mCurrentGameId = 0L

    //Data for storing the socket information with its AAId Mapping....
    var socketConnectionMap = HashMap<Long, GameTableSocketAdapter>()

    /**
    This method is used to process any incoming miss moves for the game and then process them to schedule PN to user...
     * */
    private fun checkAndHandlePlayerMissMoves(data: JSONObject) {
        Logger.e(TAG, "checkAndHandlePlayerMissMoves :: Method called...")

        // Parsing and scheduling run in a coroutine, so onResponse forwards the message to the
        // router without waiting for this work.
        mCoroutineScope.launch {
            //reading the socket message...
            val socketData = data.optString("data")

            // Checking that current message is valid for a local notification...
            if (NotificationUtils.isValidEventForLocalNotification(socketData)) {

                if (!hasRequiredPermissionsAndConditions()) {
                    Logger.e(TAG, "Preconditions not met, returning...")
                    return@launch
                }

                // The payload is nested as JSON strings three levels deep: the outer "data"
                // string, then its "data" string, then "value". Each level is parsed on its own. A
                // missing level gives "", and JSONObject("") throws.
                val dataJson = runCatching { JSONObject(JSONObject(socketData).optString("data")) }.getOrNull() ?: return@launch
                val innerJsonDataJson = runCatching { JSONObject(dataJson.optString("value")) }.getOrNull() ?: return@launch


                //parsing data to get the playerId of the player of this move
                val mPlayerId = innerJsonDataJson.optLong("mplayerid")

                //getting mplayerId from JSON DATA received from Socket
                val socketDataMPlayerId = data.optLong("mplayerid")

                //Extracting from Socket Message the pnEnabled value
                val isPNEnabled = data.optBoolean("showPn")

                //getting the type of event from socket data
                val moveType = dataJson.optString("type")

                // Getting gameId from inner data
                val gameId = innerJsonDataJson.optLong("gameid")

                // Only moves of our player, or autoplay rescue pack events, are handled
                if ((mPlayerId == socketDataMPlayerId) || (moveType == "autoplayrespack")) {

                    Logger.i(
                        TAG,
                        "Current move is of our player :: mPlayerId is :: showPn :: $isPNEnabled :: $mPlayerId :: Type is :: ${
                            data.optString("type")
                        } :: dataJson is :: $dataJson"
                    )

                    // mCurrentGameId is set only after a notification is scheduled and starts at
                    // 0. Before that, a move with no gameid (read as 0) also matches here.
                    if (gameId == mCurrentGameId) {
                        val currentMoveType = moveType

                        //if a grace move arrives for the game already scheduled, the pending notification is cleared...
                        if (currentMoveType == "gracemove") {
                            Logger.e(
                                TAG,
                                "checkAndHandlePlayerMissMoves :: Clearing notification for Grace Move"
                            )
                            // The pending notification is cleared before the grace move is passed
                            // on below, so the extra-time notification is scheduled in its place.
                            NotificationUtils.clearPendingLocalNotification()
                        }
                    }

                    val aaid = data.optInt("aaid")
                    // Reached for every matched move, grace moves included. Moves of other players
                    // are dropped silently.
                    scheduleLocalNotifForMissedMove(moveType, aaid, innerJsonDataJson, isPNEnabled)
                }
            }
        }
    }

    /**
     * This method will return required name for timer based on socket data passed to it...
     * */
    private fun getTimerNameFromSocketTimerType(socketTimerType: String): String {
        //Name of the timer displayed on clickstream data...
        return when (socketTimerType) {
            "plrmove" -> {
                "main_time"
            }

            "gracemove" -> {
                "extra_time"
            }

            "autoplayrespack" -> {
                "autoplay"
            }

            else -> {
                "unknown_move_timer_type"
            }
        }
    }

    /**
     * This method is used to check if all the permissions and settings are required to display a PN on user device
     * */
    private fun hasRequiredPermissionsAndConditions(): Boolean {
        // The checks run in order: permission, then the showPnForMissedMoved runtime flag, then
        // PiP. In PiP the foreground check is skipped and true is returned.
        return if (!NotificationUtils.checkNotificationPermission()) {
            Logger.e(TAG, "User has not granted notification permission...")
            false
        } else if (!RunTimeVarsUtility.getBooleanRunTimeVar(
                "showPnForMissedMoved"
            )
        ) {
            Logger.e(TAG, "PN is Disabled from ZK...")
            false
        } else if (NativeUtil.isRummyGameRunningInPiPMode()) {
            Logger.e(TAG, "Unity is in pip mode, Returning from here....")
            // if pip mode is active then the foreground check is skipped....
            true
        } else {
            // While the Unity activity is in the foreground, no PN is shown.
            if (!NativeUtil.isUnityActivityInBackground()) {
                Logger.e(TAG, "Unity is in Foreground, Returning from here....")
                return false
            }
            true
        }
    }

    /**
     * This method will trigger a local PN when a move is missed...
     *
     * -> 'timer_type' param is sent for clickstream data
     * @param notifType To determine what kind of move user missed to vary line 1 of PN text...
     * @param aaid Used internally to determine which table user is on, and it is part of Table's Data class
     * @param moveData Move data for the move which current player missed...
     * @param shouldShowPn This is to check if PN should be shown or not...
     *
     *
     * MOVE TYPES SUPPORTED CURRENTLY
     *      plrmove        -> Normal Move for player
     *      gracemove      -> Extra time is running for the player
     *      autoplayrespack-> Player was put on Auto-Play
     * */
    private fun scheduleLocalNotifForMissedMove(
        notifType: String,
        aaid: Int,
        moveData: JSONObject,
        shouldShowPn: Boolean = false
    ) {
        // Built and sent before the showPn check, so a move is tracked even when no PN follows.
        // Missing gameid or movetime is sent as "0".
        val analyticsParamsForThisScenario = JSONObject().apply {
            put("gameId", moveData.optLong("gameid").toString())
            put("movetime", moveData.optLong("movetime").toString())
            put("timer_type", getTimerNameFromSocketTimerType(notifType))
        }.toString()
        //First tracking the analytics event for the player's turn while app is in background...
        AnalyticsUtil.sendAnalyticsEvent(
            "clickStreamData",
            AnalyticsUtil.createNewTaxonomyAnalyticsPayload(
                "app_in_background",
                "player_turn_with",
                "",
                analyticsParamsForThisScenario
            )
        )

        // showPn comes from the outer socket message, not from the move data.
        if (!shouldShowPn) {
            Logger.e(
                TAG,
                "scheduleLocalNotifForMissedMove :: In Socket Message the showPn is not enabled thus returning from here"
            )
            return
        }
        // Only plrmove, gracemove and autoplayrespack schedule anything. Any other type is logged
        // and reported to Crashlytics as a non-fatal exception.
        when (notifType) {
            // PLAYER WAS PUT ON AUTOPLAY
            "autoplayrespack" -> {
                val isAutoPlay = moveData.optBoolean("isautoplay")
                if (isAutoPlay) {
                    // Auto-play uses a fixed 120000 ms (two minutes) and passes isTimerRequired as
                    // false. The other two types use the default of true.
                    showLocalNotification(
                        "You’ve been put on auto-play",
                        "Join back your game now",
                        Constants.AttributionConstants.DEFAULT_AUTO_PLAY_TIMER,
                        "autoplay",
                        moveData.optLong("gameid"),
                        aaid,
                        false
                    )
                } else {
                    Log.e(
                        TAG,
                        "scheduleLocalNotifForMissedMove :: isAutoPlay is False. Not showing the notification"
                    )
                }
            }

            //EXTRA TIME IS RUNNING FOR THE PLAYER
            "gracemove" -> {
                // gracetime and movetime are read as milliseconds. A missing field gives 0, which
                // showLocalNotification then drops under its 1000 ms check.
                showLocalNotification(
                    "⚠️ Extra time running",
                    "Join back your game now",
                    moveData.optLong("gracetime"),
                    "extra_time",
                    moveData.optLong("gameid"),
                    aaid
                )
            }
            //FOR REGULAR MOVES
            "plrmove" -> {
                showLocalNotification(
                    "It’s your turn ♤",
                    "Join back your game now",
                    moveData.optLong("movetime"),
                    "main_time",
                    moveData.optLong("gameid"),
                    aaid
                )
            }

            else -> {
                Logger.e(
                    TAG,
                    "scheduleLocalNotifForMissedMove :: Else case is called for type :: $notifType"
                )
                CrashlyticsUtility.logException(Exception("Wrong type reached into Scheduling Section :: Type value is $notifType"))
            }
        }
    }

    /**
     * Schedules a local PN with a timer, unless one is already showing...
     */
    @SuppressLint("InlinedApi")
    private fun showLocalNotification(
        title: String,
        message: String,
        timerTime: Long,
        timerType: String,
        gameId: Long,
        aaid: Int,
        isTimerRequired: Boolean = true
    ) {
        Log.e(
            TAG,
            "showLocalNotification :: Timer time is $timerTime :: Timertype is $timerType :: GameId is $gameId :: AAID is $aaid :: isTimer Required $isTimerRequired"
        )

        // When a notification with this id is already active, nothing is scheduled. A "skipped"
        // analytics event is sent instead, and mCurrentGameId is left unchanged.
        if (NotificationUtils.isNotificationActive(
                KrakenApplication.getApplicationContext(),
                Constants.AttributionConstants.DEFAULT_LOCAL_NOTIFICATION_ID
            )
        ) {
            Logger.e(TAG, "Local Notification is already showing....")
            val pushNotificationMetaDataForDL = NativeUtil.getPushNotificationMetaDataForDL(
                "",
                "",
                "GT",
                "",
                0,
                0,
                0,
                "rummycircle",
                gameId.toString(),
                timerType,
                timerTime.toString()
            )
            AnalyticsUtil.sendAnalyticsEvent(
                "clickStreamData",
                AnalyticsUtil.createNewTaxonomyAnalyticsPayload(
                    "skipped",
                    "pushnotification",
                    "",
                    pushNotificationMetaDataForDL.toString()
                )
            )
        } else {
            //Timers shorter than 1 Sec are not shown
            if (timerTime < 1000) {
                // Timers under 1000 ms, including 0 from a missing field, schedule nothing and
                // leave mCurrentGameId as it was.
                Log.e(
                    TAG,
                    "showLocalNotification :: Timer is less than 1Sec thus not showing the notification at all...."
                )
            } else {
                // Read once and passed to getActualTimeLeftForTimer, so both sides of the sum use
                // the same instant.
                val currentTime = System.currentTimeMillis()
                // Final Timer Left => currentTime + time remaining on timer
                val finalTimerLeft =
                    currentTime + (NotificationUtils.getActualTimeLeftForTimer(
                        timerTime,
                        currentTime
                    ))

                LocalNotificationManager.scheduleNotificationWithTimer(
                    NotificationUtils.getNotificationConfig(
                        timerType, title, message
                    ),
                    finalTimerLeft, gameId, aaid, timerType, isTimerRequired
                )

                // Recorded after scheduling, so a later grace move for this game clears this
                // notification.
                mCurrentGameId = gameId

                Logger.e(
                    TAG,
                    "showLocalNotification :: Notification Scheduled to be shown to user..."
                )
            }
        }
    }

    fun setupCommInterface(commInterface: ComplexLayerCommInterface) {
        eventCommInterface = commInterface
    }

    //this method is used to update any table configuration on particular Move...
    fun updateMplayerId(aaid: Long, mPlayerId: Long, showPn: Boolean) {
        // An unknown aaid is ignored; no adapter is created here.
        if (socketConnectionMap[aaid] != null) {

            // This is being done, mPlayer Id is required for checking
            // Ireespective of data coming from server...
            socketConnectionMap[aaid]?.updateMplayerId(mPlayerId)

            //showPn is being updated here, irrespective of data coming from server
            socketConnectionMap[aaid]?.updateShowPn(showPn)
        }
    }

    // To handle the response received from Socket Adapter and pass it forward
    override fun onResponse(data: JSONObject) {
        // Actions not listed below are ignored.
        when (data.optString("action")) {
            "onServerMessageReceivedFromNativeGT" -> {
                // Asynchronous, so the forwarding below happens whatever the notification check
                // decides.
                checkAndHandlePlayerMissMoves(data)

                // Sent to Unity double-encoded. "result" is a JSON string whose "data" is this
                // object as a string, and "Data" carries the raw socket text unparsed.
                val socketDataWorkingJSON = JSONObject()
                socketDataWorkingJSON.put("aaid", data.optLong("aaid").toString())
                socketDataWorkingJSON.put("ClassId", "")
                socketDataWorkingJSON.put("Data", data.optString("data"))
                socketDataWorkingJSON.put("val", "")

                eventCommInterface?.onRouterResponse(
                    PGEvent(
                        EventInfo(
                            data.optString(
                                "action"
                            )
                        ), JSONObject().apply {
                            put("isSuccess", true)
                            put("result", JSONObject().apply {
                                put("data", socketDataWorkingJSON.toString())
                            }.toString())
                        }.toString(),
                        EventInfo(
                            "",
                            "unity_native_callback"
                        )
                    ), true, true
                )
            }

            "OnGTHeartBeatFailed" -> {
                eventCommInterface?.onRouterResponse(
                    PGEvent(
                        EventInfo(
                            data.optString(
                                "action"
                            )
                        ), JSONObject().apply {
                            put("isSuccess", true)
                            put("result", JSONObject().apply {
                                put("aaid", data.optLong("aaid").toString())
                            }.toString())
                        }.toString(),
                        EventInfo(
                            "",
                            "unity_native_callback"
                        )
                    ), true, true
                )
            }

            "OnSocketDisconnected" -> {
                try {
                    // Only the map entry is removed; the adapter's disconnect is not called here.
                    // Later calls for this aaid become no-ops.
                    if (socketConnectionMap.get(data.optLong("aaid").toLong()) != null) {
                        socketConnectionMap.remove(data.optLong("aaid").toLong())
                    }

                    eventCommInterface?.onRouterResponse(
                        PGEvent(
                            EventInfo(
                                data.optString(
                                    "action"
                                )
                            ), JSONObject().apply {
                                put("isSuccess", true)
                                put("result", JSONObject().apply {
                                    put("aaid", data.optLong("aaid").toString())
                                }.toString())
                            }.toString(),
                            EventInfo(
                                "",
                                "unity_native_callback"
                            )
                        ), true, true
                    )

                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.e(TAG, "sendMessage :: Got Exception :: Error $e")
                    CrashlyticsUtility.logException(e)
                }
            }

            "OnSocketOpen" -> {
                eventCommInterface?.onRouterResponse(
                    PGEvent(
                        EventInfo(
                            data.optString(
                                "action"
                            )
                        ), JSONObject().apply {
                            put("isSuccess", true)
                            put("result", JSONObject().apply {
                                put("aaid", data.optString("aaid"))
                            }.toString())
                        }.toString(),
                        EventInfo(
                            "",
                            "unity_native_callback"
                        )
                    ), true, true
                )
            }
        }
    }

    // Triggering Socket Connection
    fun createNewSocket(strHost: String, aaId: Long) {
        Logger.e(TAG, "createNewSocket :: Host Url is $strHost :: Aaid is $aaId")
        // Any existing entry for aaId is overwritten, so only the new adapter stays reachable
        // through the map.
        val socketAdapter = GameTableSocketAdapter(this, strHost, aaId)

        // Stored before initiateConnection, so the entry exists before the connection attempt
        // starts.
        socketConnectionMap[aaId] = socketAdapter
        socketAdapter.initiateConnection(strHost)
    }

    //Disconnecting Socket connection when it is no more in use
    fun disconnect(aaId: Long) {
        Logger.d(TAG, "disconnect :: Disconnecting to socket $aaId")

        try {
            if (socketConnectionMap.get(aaId) != null) {
                // Removed before disconnect(true), so an OnSocketDisconnected report for this aaid
                // finds no entry to remove.
                val socketAdapter = socketConnectionMap.remove(aaId)
                socketAdapter?.disconnect(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e(TAG, "sendMessage :: Got Exception :: Error $e")
            CrashlyticsUtility.logException(e)
        }
    }

    //Passing the message to Socket Adapter to send forward the message
    fun sendMessage(message: String, aaId: Long) {
        Logger.d(
            TAG,
            "sendMessage :: Sending Message $message to AAID as $aaId"
        )
        try {
            // With no adapter for aaId, the message is dropped without an error.
            if (socketConnectionMap.get(aaId) != null) {
                val socketAdapter = socketConnectionMap.get(aaId)
                socketAdapter?.sendMessage(message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e(TAG, "sendMessage :: Got Exception :: Error $e")
            CrashlyticsUtility.logException(e)
        }
    }


    //This method is used to update tournamentId against Particular mPlayerId
    fun changeTournamentId(aaId: Long, tournamentId: Long) {
        // An unknown aaId is ignored.
        if (socketConnectionMap.get(aaId) != null) {
            val socketAdapter = socketConnectionMap.get(aaId)
            socketAdapter?.changeTournamentId(tournamentId)
        }
    }

    // to stop the socket heart beat API...
    fun stopHearBeatGT(aaId: Long) {
        if (socketConnectionMap.get(aaId) != null) {
            val socketAdapter = socketConnectionMap.get(aaId)
            socketAdapter?.stopHeartBeat()
        }
    }

    // To start the heart beat API
    fun startHeartBeatGT(aaId: Long, socketData: String) {
        // Escaped quotes become single quotes before the heartbeat is sent. Example: {\"a\":1}
        // becomes {'a':1}.
        val verifyString = socketData.replace("\\\"", "'")
        // Without an adapter for aaId, no heartbeat is sent.
        if (socketConnectionMap[aaId] != null) {
            val socketAdapter = socketConnectionMap[aaId]
            socketAdapter?.sendHeartBeat(verifyString)
        }
    }
}
