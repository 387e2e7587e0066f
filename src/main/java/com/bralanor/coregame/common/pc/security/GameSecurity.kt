/*
 * Records each touch gesture's pointer details, together with the latest accelerometer, light and
 * proximity readings and device state, and posts every record as a "motion_event" analytics event;
 * sendDeviceInfo separately posts a "device_state" event. getInstance caches one instance per
 * gameId. startSensorEvent registers the sensor listener, and startTouchEvent supplies the room,
 * match and dice bounds. onTouchEvent then reads the sensor fields that onSensorChanged keeps
 * updating. When the count of finished gestures reaches the configured maximum, touch and sensor
 * monitoring both stop; onPause and onResume stop and restart them around the activity lifecycle.
 */
package com.bralanor.coregame.common.pc.security

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.view.MotionEvent
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.pc.downloadAssets.checkAppIsInstalledOrNot
import com.bralanor.coregame.common.pc.models.DicePointsModel
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.getScreenDimensions
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.native_.UrlUtility
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.Executors

class GameSecurity constructor(val activity: Activity, val gameId: String) :
    GameSecurityContract, SensorEventListener {
    var startStream = false
    private var touchEventsCount = 0
    var isDeviceMoving = false
    var isSensorEventsOn = false
    var isTouchMonitoringOn = false
    var proximity = 0f
    var light = 0f
    var roomId: Long = 0
    var matchNumber = 0
    var lastUpdate = 0L
    var sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val maxActionEventsCount = 3
    var dicePointsModel: DicePointsModel? = null
    private var executors = Executors.newCachedThreadPool()
    private var touchEventsSequenceId = 1
    var touchUniqueId: String = ""
    var diceIndex: Int = -1
    companion object {
        /**
         * Static map keyed by gameId, so each cached instance, and the activity it holds, stays
         * referenced until a new instance replaces it.
         */
        private val instanceMap = HashMap<String, GameSecurity>()
        /**
         * Later calls for a known gameId with the same activity return the existing instance;
         * a different activity replaces it with a new instance.
         */
        fun getInstance(gameId: String, activity: Activity): GameSecurity? {
            // Identity comparison on the activity; with no entry the left side is null, which
            // never equals an activity, so a new instance is stored.
            if (instanceMap[gameId]?.activity === activity) {
                return instanceMap[gameId]
            } else {
                instanceMap[gameId] = GameSecurity(activity, gameId)
                return instanceMap[gameId]
            }
        }
    }

    /**
     * Looked up once at construction from the runtime map under "BOT_CONFIG_HASHMAP"; it is null
     * if that map, the gameId entry or the expected type is absent.
     */
    private val botConfigData: BotConfigData? =
        (KrakenApplication.runtimeVars["BOT_CONFIG_HASHMAP"] as? Map<*, *>)?.get(gameId) as? BotConfigData


    private fun checkLiesBetweenXandY(
        dx: Float,
        dxw: Float,
        dh: Float,
        dy: Float,
        x2: Float,
        y2: Float
    ): Boolean {

        // Both ranges are inclusive, with dx..dxw horizontal and dh..dy vertical; for example
        // dx=10, dxw=50, dh=100, dy=140 and the point (50, 120) gives true.
        return (dx <= x2 && x2 <= dxw) && (dh <= y2 && y2 <= dy)
    }

    private fun chkAcceleration() {
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_STATUS_ACCURACY_LOW)
    }

    private fun chkLight() {
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT)
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_STATUS_ACCURACY_LOW)
    }

    private fun chkProximity() {
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_STATUS_ACCURACY_LOW)
    }

    private fun deteremineDiceTouchAreaOrNot(
        dicePointsModel: DicePointsModel,
        x1: Float,
        y1: Float
    ): Boolean {
        // Reset first so a miss leaves -1, and the loop returns on the first matching entry, so
        // overlapping areas resolve to the earliest one.
        diceIndex = -1
        for ((index, format) in dicePointsModel.withIndex()) {
            // The bounds come from corners 0 and 2 for x, and from corner 1 (lower bound) to
            // corner 0 (upper bound) for y, so corner 1 must have the smaller y.
            if (checkLiesBetweenXandY(
                    format.diceCoordinates[0].x,
                    format.diceCoordinates[2].x,
                    format.diceCoordinates[1].y,
                    format.diceCoordinates[0].y,
                    x1,
                    y1
                )
            ) {
                diceIndex = format.diceIndex
                return true
            }
        }
        return false
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    private fun getBaseSizePointX(x: Float): Float {
        // Maps a screen x onto the configured base width; with base 1080, screen 1440 and x=720
        // the result is 720*1080/1440 = 540.
        val delta =
            ((x * botConfigData?.basicScreenResolutionX!!) / getScreenDimensions(activity.windowManager).x)
        return delta
    }

    private fun getBaseSizePointY(y: Float): Float {
        val delta =
            ((y * botConfigData?.basicScreenResolutionY!!) / getScreenDimensions(activity.windowManager).y)
        return delta
    }

    override fun onPause() {
        // isSensorEventsOn is left set here, which is what lets onResume re-register the sensors
        // and turn touch monitoring back on.
        sensorManager.unregisterListener(this)
        stopTouchEvent()
    }

    override fun onResume() {
        if (isSensorEventsOn) {
            startSensorEvent()
            // Reuses the stored roomId, matchNumber and dice model, so startTouchEvent must have
            // run before the pause.
            startTouchEvent(roomId, matchNumber, dicePointsModel!!)
        }
    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) return
        if (event.sensor.type == Sensor.TYPE_LIGHT) {
            light = event.values[0]
        }
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            val x = event.values[0]
            val y = event.values[1]
            val z = event.values[2]
            // This is the squared magnitude over g squared, so a device at rest reads about 1 and
            // a value of 2 or more means the magnitude is at least the square root of two g.
            val squaredGForce =
                (x * x + y * y + z * z) / (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH)
            // Sensor timestamps are in nanoseconds; dividing by 1,000,000 gives milliseconds to
            // compare with lastUpdate.
            val actualTime = event.timestamp / 1_000_000
            // For example, readings of (0, 0, 14) give 196 / 96.2 ≈ 2.04, so the device counts as
            // moving.
            if (squaredGForce >= 2) {
                // A reading within 500 ms of the last marked update is dropped and leaves
                // isDeviceMoving unchanged.
                if (actualTime - lastUpdate < 500) {
                    return
                }
                lastUpdate = actualTime
                isDeviceMoving = true
            } else {
                // Any reading below the threshold clears the flag at once, with no time window.
                isDeviceMoving = false
            }
        }
        if (event.sensor.type == Sensor.TYPE_PROXIMITY) {
            proximity = event.values[0]
        }
    }

    override fun onTouchEvent(event: MotionEvent) {
        if (!isTouchMonitoringOn) return
        if (event.action == MotionEvent.ACTION_DOWN) {
            startStream = true
            // A fresh id on each ACTION_DOWN tags every following record of that gesture, up to
            // its end.
            touchUniqueId = UUID.randomUUID().toString()

        } else if (event.action == MotionEvent.ACTION_UP ||
            event.action == MotionEvent.ACTION_CANCEL ||
            event.action == MotionEvent.ACTION_OUTSIDE
        ) {
            startStream = false
            // Counts finished gestures; the limit check at the end of this method compares against
            // this counter.
            touchEventsCount++
        } else if (!(event.action == MotionEvent.ACTION_MOVE ||
                event.action == MotionEvent.ACTION_POINTER_DOWN ||
                event.action == MotionEvent.ACTION_POINTER_UP)
        ) {
            // Only down, up, cancel, outside, move and pointer down/up produce a record; all other
            // actions are dropped.
            return
        }
        // x and y are scaled to the base resolution, while the dice test below uses the raw event
        // coordinates.
        val data = TouchData(
            action = event.action,
            actionButton = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                event.actionButton
            } else {
                0
            },
            actionIndex = event.getPointerId(0),
            x = getBaseSizePointX(event.x),
            y = getBaseSizePointY(event.y),
            size = event.size,
            toolType = event.getToolType(0),
            buttonState = event.buttonState,
            classification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                event.classification
            } else {
                0
            },
            metaState = event.metaState,
            flags = event.flags,
            edgeFlags = event.edgeFlags,
            pointerCount = event.pointerCount,
            historySize = event.historySize,
            eventTime = event.eventTime,
            downTime = event.downTime,
            deviceId = event.deviceId,
            source = event.source,
            pressure = event.pressure,
            xPrecision = event.xPrecision,
            yPrecision = event.yPrecision,
            isDeviceMoving = isDeviceMoving,
            batteryPercentage = SecurityUtilities.chkBatteryPercentage(activity),
            proximity = proximity,
            light = light,
            roomId = roomId,
            matchNumber = matchNumber,
            sequenceId = if (startStream) {
                touchEventsSequenceId
            } else {
                touchEventsSequenceId++
            },
            eventUniqueId = touchUniqueId,
            installedSuspiciousApps = checkAppIsInstalledOrNot(
                activity.packageManager,
                botConfigData?.listOfApps!!
            ),
            isDiceTouched = deteremineDiceTouchAreaOrNot(
                dicePointsModel!!,
                event.x,
                event.y
            ),
            versionCode = "12000.91",
            diceIndex = diceIndex,
        )
        sendTouchAnalytics(data)
        val json = Gson().toJson(data, TouchData::class.java)
        Logger.e("Game", json)
        botConfigData?.let {
            // Equality, so monitoring stops exactly when the count hits the configured maximum,
            // and the count is reset for the next start.
            if (touchEventsCount == it.max_no_of_events) {
                stopTouchEvent()
                stopSensorEvent()
                touchEventsCount = 0
            }
        }
    }

    private fun sendTouchAnalytics(touchData: TouchData) {
        // The event payload built by AnalyticsUtil is wrapped under the "bot_events" product
        // before sending.
        val eventData = AnalyticsUtil.getAnalyticalEventsForBotData(
            "motion_event",
            "/trackbot",
            touchData.toString(),
            System.currentTimeMillis().toString(),
            UrlUtility.getBotAnalyticsUrl()

        )
        val jsonObject = JsonObject()
        jsonObject.addProperty("activeProduct", "bot_events")
        jsonObject.addProperty("eventData", eventData)
        AnalyticsUtil.sendAnalyticsEvent("motion_event", jsonObject.toString(), "", "")

    }

    override fun sendDeviceInfo(fromBotConfig: Boolean) {
        // fromBotConfig picks which configuration the checks use; a null result means no event is
        // sent.
        val data: Pair<Boolean, String?>? = if (fromBotConfig) {
            SecurityUtilities.computeDataBasedOnConfig(gameId)
        } else {
            SecurityUtilities.computeDataBasedOnConfigPracticeGame(gameId)
        }

        data?.let {
            // A flag is true only when the check failed (first is false) and second names that
            // condition, so at most one of the three is ever true.
            val securityEventsModel = SecurityEventsModel(
                !data.first && data.second == "ROOT_ENABLED",
                !data.first && data.second == "OPEN_DEVELOPER_OPTIONS_SETTINGS",
                !data.first && data.second == "OPEN_ACCESSIBILITY_SETTINGS"
            )
            val eventData = AnalyticsUtil.getAnalyticalEventsForBotData(
                "device_state",
                "/trackbot",
                Gson().toJson(securityEventsModel, SecurityEventsModel::class.java),
                System.currentTimeMillis().toString(),
                UrlUtility.getBotAnalyticsUrl()
            )
            val jsonObject = JsonObject()
            jsonObject.addProperty("activeProduct", "bot_events")
            jsonObject.addProperty("eventData", eventData)
            AnalyticsUtil.sendAnalyticsEvent("device_state", jsonObject.toString(), "", "")
        }
    }

    override fun startSensorEvent() {
        isSensorEventsOn = true
        // Registers light, accelerometer and proximity with this object as the listener; readings
        // arrive in onSensorChanged.
        chkLight()
        chkAcceleration()
        chkProximity()
    }

    override fun startTouchEvent(roomId: Long, matchNumber: Int, dicePointsModel: DicePointsModel) {
        isTouchMonitoringOn = true
        this.roomId = roomId
        this.matchNumber = matchNumber
        this.dicePointsModel = dicePointsModel
    }

    override fun stopSensorEvent() {
        isSensorEventsOn = false
        sensorManager.unregisterListener(this)
    }

    override fun stopTouchEvent() {
        // Only clears the flag; sensors keep running until stopSensorEvent or onPause.
        isTouchMonitoringOn = false
    }


    init {
        // These checks run at construction and their results are not kept here.
        SecurityUtilities.chkBatteryPercentage(activity)
        SecurityUtilities.isdevOptionsEnabled(activity)
        SecurityUtilities.isRooted(activity)
        SecurityUtilities.isAccessibilitySettingsOn(activity)
    }
}
