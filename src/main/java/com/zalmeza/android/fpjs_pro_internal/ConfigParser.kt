/*
 * Decrypts a config blob, parses it as JSON and turns it into a SharedState paired with a font
 * scanner choice. The result is wrapped in Ok or Failure. Every setting is optional and lives in a
 * nested tracker object. A missing key, an unreadable value or an absent tracker object falls back
 * to the matching field of defaultState. Decryption and parsing errors are both captured as
 * Failure instead of being thrown, so callers only branch on the result type.
 */
package com.zalmeza.android.fpjs_pro_internal

import androidx.camera.video.s
import org.json.JSONObject

internal class ConfigParser(
    private val decryptor: Cipher2
) {
    fun parseConfig(data: ByteArray, defaultState: SharedState): BaseResult {
        // Any throwable from decrypt, Errors included, becomes a Failure here, and the when below
        // returns it unchanged.
        val decrypted: BaseResult = try {
            Ok(decryptor.decrypt(data))
        } catch (e: Throwable) {
            Failure(e)
        }
        return when (decrypted) {
            is Ok -> try {
                // The decrypted bytes are decoded with the platform default charset. Malformed
                // JSON throws and ends up as a Failure in the outer catch.
                val json = JSONObject(String(decrypted.value as ByteArray))

                // The comparison ignores case because the value is lowercased first. A missing key
                // throws inside runCatching, which gives null and so false.
                val isIndexingEnabled = runCatching { json.getString(KernelProbe.instance.value()) }.getOrNull()
                    ?.lowercase() == MediaProbe.instance.value()

                // optJSONObject gives null when the key is absent or is not an object. That makes
                // every tracker setting below null, so each one takes its default.
                val trackerJson = json.optJSONObject(TimeZoneProbe2.instance.value())
                // An unrecognised mode string maps to null instead of failing, so the default mode
                // is kept.
                val trackingMode = trackerJson?.let { runCatching { it.getString(ModeKey.instance.value()) }.getOrNull() }?.let {
                    when (it.lowercase()) {
                        ModeValueA.instance.value() -> IoThreadPool.instance
                        ModeValueB.instance.value() -> ScaledSize.instance
                        ModeValueC.instance.value() -> ProbeMode3.instance
                        else -> null
                    }
                }
                val enableCollectFullTrackerLogs = trackerJson?.let { s.i(DisplayProbe2.instance.value(), it) }
                // A missing or unreadable number becomes null through runCatching, and the default
                // is used.
                val collectFullTrackerLogsTimeoutSeconds = runCatching { trackerJson?.getLong(ProviderProbe.instance.value()) }.getOrNull()
                val cpuMinSamples = trackerJson?.let { s.n(AudioProbe.instance.value(), it) }
                val cpuAverageCount = trackerJson?.let { s.n(InstalledAppsProbe.instance.value(), it) }

                val ignoreSoftwareRenderer = trackerJson?.let { s.i(UsbProbe2.instance.value(), it) }
                val gpuFrequencySeconds = runCatching { trackerJson?.getLong(TimestampKey.instance.value()) }.getOrNull()
                val gpuCubesCount = trackerJson?.let { s.n(StorageProbe.instance.value(), it) }
                val gpuCpuSendIterations = trackerJson?.let { s.n(ProbeIntKey.instance.value(), it) }
                val enableStaticFingerprint = trackerJson?.let { s.i(ClockProbe.instance.value(), it) }

                val enableFrame = trackerJson?.let { s.i(CameraFeatureProbe2.instance.value(), it) }
                val frameTimeoutMilliseconds = runCatching { trackerJson?.getLong(ProbeLongKey.instance.value()) }.getOrNull()
                val hashArrayLimit = trackerJson?.let { s.n(ProbeIntKey2.instance.value(), it) }


                // Each field comes from the parsed value when present and from defaultState
                // otherwise. An empty tracker object therefore reproduces defaultState field for
                // field.
                val config = SharedState(
                    mode = trackingMode ?: defaultState.mode,
                    flagA = enableCollectFullTrackerLogs ?: defaultState.flagA,
                    timeoutMs = collectFullTrackerLogsTimeoutSeconds ?: defaultState.timeoutMs,
                    countA = cpuMinSamples ?: defaultState.countA,
                    countB = cpuAverageCount ?: defaultState.countB,
                    flagB = ignoreSoftwareRenderer ?: defaultState.flagB,
                    intervalMs = gpuFrequencySeconds ?: defaultState.intervalMs,
                    limitA = gpuCubesCount ?: defaultState.limitA,
                    limitB = gpuCpuSendIterations ?: defaultState.limitB,
                    flagC = enableStaticFingerprint ?: defaultState.flagC,
                    flagD = enableFrame ?: defaultState.flagD,
                    delayMs = frameTimeoutMilliseconds ?: defaultState.delayMs,
                    sizeLimit = hashArrayLimit ?: defaultState.sizeLimit,
                )

                // When the top-level flag matched, the shared FontFileParser instance is reused.
                // Otherwise a new FontBuffer is created on every call.
                val scanner = when {
                    isIndexingEnabled -> FontFileParser.instance
                    else -> FontBuffer()
                }

                Ok(ConfigPair(config, scanner))
            } catch (e: Throwable) {
                Failure(e)
            }
            is Failure -> decrypted
        }
    }
}
