/*
 * Runs one full request. It picks a LocationFetcher, assembles a SignalSources bundle from the
 * factory's sources, and hands it to the API client with params, name and a priority. The fetcher
 * comes from stored bytes decoded by the config locator; any Err falls back to the locator's
 * default. After that, the factory's providerKey and then the sensor source are the next
 * fallbacks. Four callbacks share one TimestampOffset, so the client's timing and result records
 * land in one state object. An Err result is logged and still returned.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.hardware.SensorManager
import android.util.Log
import com.zalmeza.android.fpjs_pro.ClientOptions

internal class ProcessingPipeline(
    private val context: ImageCachePipeline,
    private val params: Map<String, Any?>,
    private val name: String,
    private val provider: LocationProviderScanner,
    private val state: TimestampOffset,
) : (Any?) -> Any? {

    override fun invoke(t: Any?): Any? {
        val inputString = t as DeviceInfoCollector

        val d = context

        // Load the stored location fetcher; on any failure keep the locator's default.
        val locator = d.configLocator
        val holder = locator.storage as ServiceLocatorHolder
        val keyName = locator.storageKey.get()

        // A failed lookup or a failed decode both pass through as Err. An Ok carries the decoded
        // locationFetcher, which may itself be null.
        val encryptedBytes = when (val result = holder.get(keyName)) {
            is Ok -> {
                val bytes = result.value as ByteArray
                val decryptResult = locator.decoder.decode(bytes, locator.defaultFetcher)
                if (decryptResult is Ok) {
                    val flags = decryptResult.value as DecodedConfig
                    val flag = flags.locationFetcher
                    Ok(flag)
                } else {
                    decryptResult
                }
            }
            is Err -> result
        }

        // An Ok holding null stays null here and does not take the locator's default. That case is
        // covered by the providerKey fallback below.
        val locationProvider = when (encryptedBytes) {
            is Ok -> encryptedBytes.value as LocationFetcher?
            is Err -> locator.defaultFetcher
        }

        androidx.camera.video.s.h(androidx.camera.video.s.k(TaskRunner(LocatorTask(locator, 1))))

        val factory = d.factory

        val manager = factory

        val requestParams = manager.requestParams

        val providerKey = manager.providerKey
        val sensorProvider = locationProvider ?: providerKey

        val contextParam = manager.sensorSource.first as SensorManager
        // When both the stored fetcher and providerKey are null, the second element of the sensor
        // source is used.
        val providerParam = sensorProvider ?: manager.sensorSource.second as LocationFetcher?

        val snapshot = SensorReader2(contextParam, providerParam)

        val body = SignalSources(
            requestParams,
            snapshot,
            manager.customerIdHolder,
            manager.label,
            manager.deviceSource,
            manager.buildSource,
            sensorProvider ?: providerKey,
            manager.lookup,
            manager.fallbackLookup,
            manager.cacheSource,
            manager.settingsSource,
            manager.networkSource,
            manager.systemSource,
            manager.inputSource,
            manager.statsSource,
            manager.lifecycleSource,
            manager.extraSensorSource,
            manager.motionSource,
            manager.extraLookup,
            manager.contentSource,
            manager.secondaryIdHolder,
            manager.infoSource,
            manager.configSource
        )

        val apiClient = d.apiClient
        val params = this.params
        val name = this.name

        val priorityResult = name
        // Only values that fit into an Int are passed on.
        val priority = provider.lastValue()
        // A value of 3000000000 is above Int.MAX_VALUE, so the priority becomes null rather than a
        // wrapped number.
        val priorityInt = if (priority != null && priority >= Int.MIN_VALUE && priority <= Int.MAX_VALUE) {
            priority.toInt()
        } else {
            null
        }

        val connectivity = this.state
        // All four callbacks wrap the same TimestampOffset, so the client's start, end, result and
        // timestamp updates all modify that one object.
        val connectivityParam = StartTimeRecorder(connectivity, 0)
        val requestIdParam = EndTimeRecorder(connectivity, 0)
        val endpoint = ResultRecorder(connectivity, 0)
        val urlValue = TimestampUpdater(connectivity)

        val result = apiClient.execute(
            body,
            params,
            priorityResult,
            priorityInt,
            connectivityParam,
            requestIdParam,
            endpoint,
            urlValue
        )

        if (result is Err) {
            val errorDetail = result.error as ClientOptions
            val errorCode = errorDetail.description
            val requestId = errorDetail.requestId

            val errorLine = "Error: $errorCode Request ID: $requestId"
            // getCanonicalName() returns null for anonymous or local classes, and the message then
            // starts with "null".
            val clazzName = inputString.javaClass.getCanonicalName()

            // A description containing newlines is split so that each Log.e call writes one line.
            // Only the first line carries the class-name prefix.
            val lines = "$clazzName: $errorLine".split('\n')

            for (line in lines) {
                Log.e("ZalmeZa", line)
            }
        }

        return result
    }
}
