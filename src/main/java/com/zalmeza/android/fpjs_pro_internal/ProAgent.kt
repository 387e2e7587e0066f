/*
 * Answers a visitor-id request with one job on ProbeExecutor.EXECUTOR. In that job, collectSignals
 * builds a JSON object of device readings, and request wraps it with the API key and SDK version
 * into a single body. post then sends that body to one endpoint and parses the reply into Ok or
 * Failure. Listeners run inside that job, not on the thread that called getVisitorId.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.app.ActivityManager
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.input.InputManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager
import com.bralanor.coregame.common.utility.log.Logger
import com.zalmeza.android.fpjs_pro.AgentConfig
import com.zalmeza.android.fpjs_pro.ConfidenceScore
import com.zalmeza.android.fpjs_pro.IpLocation
import com.zalmeza.android.fpjs_pro.Timestamp
import com.zalmeza.android.fpjs_pro.UnexpectedError
import com.zalmeza.android.fpjs_pro.ZalmeZa
import com.zalmeza.android.fpjs_pro.ZalmeZaProError
import com.zalmeza.android.fpjs_pro.ZalmeZaProResponse
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.util.Locale

/**
 * The instance the factory hands out. Each call collects the device's signals on the SDK's thread
 * pool, sends them to the endpoints in their order until one answers, and reports that answer.
 */
internal class ProAgent(
    private val context: Context,
    private val apiKey: String,
    private val config: AgentConfig,
) : ZalmeZa {

    override fun getVisitorId(listener: (ZalmeZaProResponse) -> Unit) {
        getVisitorId(listener) { }
    }

    override fun getVisitorId(
        listener: (ZalmeZaProResponse) -> Unit,
        errorListener: (ZalmeZaProError) -> Unit
    ) {
        // getVisitorId returns at once; collecting, every network attempt and the listener call
        // all happen inside this job.
        ProbeExecutor.EXECUTOR.execute {
            // Throwables from collecting or parsing become UnexpectedError, so a call always ends in
            // exactly one of the two listeners.
            val outcome: ProbeState = try {
                request(collectSignals())
            } catch (e: Throwable) {
                // The message holds the throwable's text, then each stack frame formatted by
                // StackTraceFormatter on its own line, then a final newline.
                val message = "Internal unexpected error occurred. Please contact support.\n$e\n" +
                        e.stackTrace.asList().joinToString(separator = "\n", transform = StackTraceFormatter) + '\n'
                Failure<ZalmeZaProResponse>(UnexpectedError(message = message))
            }
            // Ok carries the parsed response; any other state is cast to Failure and its error to
            // ZalmeZaProError.
            if (outcome is Ok) {
                listener(outcome.value as ZalmeZaProResponse)
            } else {
                errorListener((outcome as Failure<*>).error as ZalmeZaProError)
            }
        }
    }

    /**
     * Reads one value per signal. A reader that throws or gives null leaves its signal out, so the
     * server sees it as missing.
     */
    fun collectSignals(): JSONObject {
        val signals = JSONObject()
        // Readers run one after another in the order written below; runCatching wraps only the
        // read, not the put.
        fun signal(name: String, read: () -> Any?) {
            runCatching(read).getOrNull()?.let { signals.put(name, it) }
        }
        signal("manufacturer") { Build.MANUFACTURER }
        signal("brand") { Build.BRAND }
        signal("model") { Build.MODEL }
        signal("device") { Build.DEVICE }
        signal("hardware") { Build.HARDWARE }
        signal("buildFingerprint") { Build.FINGERPRINT }
        signal("osVersion") { Build.VERSION.RELEASE }
        signal("sdkInt") { Build.VERSION.SDK_INT }
        signal("androidId") {
            Settings.Secure.getString(SystemServiceProvider(context, 0).invoke() as ContentResolver, Settings.Secure.ANDROID_ID)
        }
        signal("timezone") { TimeZoneIdProvider.invoke(null) }
        signal("locale") { Locale.getDefault().toLanguageTag() }
        signal("processors") { ProcessorCountSupplier.invoke() }
        signal("totalMemory") {
            // getMemoryInfo fills memoryInfo in place; with no ActivityManager, the unfilled
            // object's totalMem is still reported rather than left out.
            val memoryInfo = ActivityManager.MemoryInfo()
            (ActivityManagerProvider(context, 0).invoke() as ActivityManager?)?.getMemoryInfo(memoryInfo)
            memoryInfo.totalMem
        }
        // The value reads width x height @ density, e.g. 1080x2400@420 for a 1080 by 2400 pixel
        // screen at 420 dpi.
        signal("display") {
            val metrics = context.resources.displayMetrics
            "${metrics.widthPixels}x${metrics.heightPixels}@${metrics.densityDpi}"
        }
        // A null SensorManager makes the chain yield null and drops the signal; an empty sensor
        // list still gives an empty array.
        signal("sensors") {
            (SystemServiceProvider(context, 1).invoke() as SensorManager?)
                ?.getSensorList(Sensor.TYPE_ALL)
                ?.map { "${it.name}/${it.vendor}" }
                ?.let { JSONArray(it) }
        }
        // Ids for which getInputDevice gives null are dropped; each other device becomes
        // name/vendorId, with the vendor id in decimal.
        signal("inputDevices") {
            val inputManager = InputManagerSupplier(context).invoke() as InputManager?
            inputManager?.inputDeviceIds
                ?.map { inputManager.getInputDevice(it) }
                ?.filterNotNull()
                ?.map { InputDeviceData(it.name, it.vendorId.toString()) }
                ?.let { devices -> JSONArray(devices.map { "${it.name}/${it.vendor}" }) }
        }
        signal("carrier") {
            (ContextServiceProvider(context, 1).invoke(SensorRegistry.INSTANCE) as TelephonyManager?)?.networkOperatorName
        }
        signal("packageName") { InvokeWithEmptyInput(ContextLookup(context, 2)).invoke() }
        signal("dataDirectory") {
            DataDirLookup(PackageManagerHolder(context.packageManager), context.packageName).invoke(SignalInput).path
        }
        signal("totalStorage") {
            TotalStorageSupplier(StorageLocator(StatFs(Environment.getDataDirectory().path))).invoke()
        }
        // Each reading is cast to a list and becomes a nested JSON array, so the signal is an
        // array of arrays.
        signal("accelerometer") {
            // No accelerometer gives an empty list; a sensor that sends nothing ends the read after
            // SENSOR_WINDOW_MS with the readings so far.
            val sensorManager = SystemServiceProvider(context, 1).invoke() as SensorManager?
            SensorReader2.readSensorValues(
                SensorReader2(sensorManager, null),
                sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SENSOR_SAMPLES,
                SENSOR_WINDOW_MS,
                SensorManager.SENSOR_DELAY_FASTEST
            ).let { readings -> JSONArray(readings.map { JSONArray(it as List<*>) }) }
        }
        signal("features") {
            val packageManager = DeviceInfoReader(context, 0).invoke(null) as PackageManager
            // Null feature names are dropped and the rest sorted, so the same feature set gives
            // the same array whatever order the system lists it in.
            JSONArray(packageManager.systemAvailableFeatures.mapNotNull { it.name }.sorted())
        }
        // Extra signals go in last and outside runCatching; JSONObject.put replaces an existing
        // key, so an extra signal named like a collected one overrides it.
        config.extraSignals.forEach { signals.put(it.first, it.second) }
        return signals
    }

    /**
     * Tries the primary endpoint, then each extra one, and stops at the first success. When all
     * fail, the last endpoint's failure is returned.
     */
    private fun request(signals: JSONObject): ProbeState {
        // The body is built once and sent unchanged to every endpoint.
        val body = JSONObject()
            .put("apiKey", apiKey)
            .put("sdkVersion", config.sdkVersion)
            .put("signals", signals)
            .toString()
            .toByteArray()
        // The loop runs at least once, as the primary endpoint heads the list, so this starting
        // value is always overwritten.
        var result: ProbeState = Failure<ZalmeZaProResponse>(ZalmeZaProError(NETWORK_ERROR))
        for (endpoint in listOf(config.endpoint) + config.extraEndpoints) {
            result = post(endpoint, body)
            if (config.debugEnabled) {
                Logger.d(TAG, "$endpoint -> $result")
            }
            if (result is Ok) {
                break
            }
        }
        return result
    }

    /**
     * Maps one POST to a ProbeState: transport failures become NETWORK_ERROR or TIMEOUT_ERROR, a
     * server error object keeps its message and requestId, and a reply lacking requestId or
     * visitorId also counts as a network error.
     */
    private fun post(endpoint: String, body: ByteArray): ProbeState {
        val text: String
        try {
            val connection = URL(endpoint).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body) }
                // Codes of 400 and above are read from errorStream, so a server's error body is
                // still parsed below; a 403 carrying an error object becomes a Failure with that
                // object's message.
                val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
                // A null stream returns NETWORK_ERROR from inside the try, and the finally block
                // still disconnects first.
                text = stream?.bufferedReader()?.use { it.readText() }
                    ?: return Failure<ZalmeZaProResponse>(ZalmeZaProError(NETWORK_ERROR))
            } finally {
                connection.disconnect()
            }
        } catch (e: SocketTimeoutException) {
            // SocketTimeoutException is an IOException, so it must be caught first to get the
            // timeout message instead of the network one.
            return Failure<ZalmeZaProResponse>(ZalmeZaProError(TIMEOUT_ERROR))
        } catch (e: IOException) {
            // A malformed or empty endpoint ends here too.
            return Failure<ZalmeZaProResponse>(ZalmeZaProError(NETWORK_ERROR))
        }

        // A body that isn't a JSON object, such as an HTML error page, counts as a network error.
        val json = try {
            JSONObject(text)
        } catch (e: JSONException) {
            return Failure<ZalmeZaProResponse>(ZalmeZaProError(NETWORK_ERROR))
        }
        // An error object wins even when visitorId is present; a missing requestId there comes out
        // empty from optString.
        val error = json.optJSONObject("error")
        if (error != null) {
            return Failure<ZalmeZaProResponse>(ZalmeZaProError(error.optString("message"), json.optString("requestId")))
        }
        val requestId: String
        val visitorId: String
        try {
            requestId = json.getString("requestId")
            visitorId = json.getString("visitorId")
        } catch (e: JSONException) {
            return Failure<ZalmeZaProResponse>(ZalmeZaProError(NETWORK_ERROR))
        }
        // Optional fields fall back to opt defaults: no confidence object gives a score of 0.0,
        // missing strings give empty text, a missing ipLocation gives null, and asJson keeps the
        // raw reply.
        return Ok(
            ZalmeZaProResponse(
                requestId = requestId,
                visitorId = visitorId,
                confidenceScore = ConfidenceScore(json.optJSONObject("confidence")?.optDouble("score") ?: 0.0),
                visitorFound = json.optBoolean("visitorFound"),
                ipAddress = json.optString("ip"),
                ipLocation = json.optJSONObject("ipLocation")?.let { location(it) },
                osName = json.optString("osName"),
                osVersion = json.optString("osVersion"),
                firstSeenAt = timestamp(json.optJSONObject("firstSeenAt")),
                lastSeenAt = timestamp(json.optJSONObject("lastSeenAt")),
                asJson = text
            )
        )
    }

    /**
     * Missing latitude or longitude come out NaN from optDouble and a missing accuracyRadius as 0;
     * absent name and code parts become empty text.
     */
    private fun location(json: JSONObject): IpLocation {
        fun part(name: String, key: String) = json.optJSONObject(name)?.optString(key) ?: ""
        val subdivisions = json.optJSONArray("subdivisions")
        return IpLocation(
            accuracyRadius = json.optInt("accuracyRadius"),
            latitude = json.optDouble("latitude"),
            longitude = json.optDouble("longitude"),
            postalCode = json.optString("postalCode"),
            timezone = json.optString("timezone"),
            city = IpLocation.City(part("city", "name")),
            country = IpLocation.Country(part("country", "code"), part("country", "name")),
            continent = IpLocation.Continent(part("continent", "code"), part("continent", "name")),
            subdivisions = (0 until (subdivisions?.length() ?: 0)).map {
                // The !! holds because the range is empty when subdivisions is null.
                val subdivision = subdivisions!!.getJSONObject(it)
                IpLocation.Subdivisions(subdivision.optString("isoCode"), subdivision.optString("name"))
            }
        )
    }

    /**
     * A null timestamp object, or a missing part, gives empty text for global and subscription.
     */
    private fun timestamp(json: JSONObject?): Timestamp =
        Timestamp(json?.optString("global") ?: "", json?.optString("subscription") ?: "")

    companion object {
        private const val TAG = "ProAgent"
        private const val TIMEOUT_MS = 10000
        private const val NETWORK_ERROR = "Network error. Check your connection or the endpoint URL"
        private const val TIMEOUT_ERROR = "Timeout"
        private const val SENSOR_SAMPLES = 3
        private const val SENSOR_WINDOW_MS = 200L
    }
}
