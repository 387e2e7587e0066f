/*
 * Fetches the merchant's SDK configuration from the backend, but only once the stored validity
 * window has passed, and saves selected startup settings in the SDK's storage. syncSdkConfig first
 * compares the current time with the stored sdk_config_valid_till_ms and returns early while that
 * time is still ahead. Otherwise it builds the config URL, awaits device headers from fetchHeaders
 * and issues a GET. On success it parses the body and writes availability-check, event-batching,
 * validity and should-show values. On failure it pushes the valid-till time forward by the stored
 * validity period. Success, store failure and request failure are each recorded as SDK events, and
 * errors while recording them are only logged.
 */
package app.evvoto.api

import lorrelio.EventManager
import core.ObjectFactory
import lorrelio.UpiAppHelper
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import logging.Logger
import model.ConfigResponse
import model.IntentSdkConfig
import model.JsonModel
import model.SdkEvent
import app.network.ApiEndpoints
import app.network.ApiResult
import app.network.DeviceHeaders
import network.HttpClient
import app.network.HttpClientFactory
import org.json.JSONObject
import util.BooleanUtils

/**
 * The object has no fields, so every call re-reads the timing state from the storage preferences.
 */
object ConfigSyncManager {


    /**
     * Suspends at least while fetchHeaders waits for its callback. Only event recording and the
     * store step are wrapped in try blocks, so anything else that throws, such as the merchant-id
     * cast, reaches the caller.
     */
    suspend fun syncSdkConfig(objectFactory: ObjectFactory) {

        val evvoToConfig: IntentSdkConfig = objectFactory.get(IntentSdkConfig::class.java)

        val currentTimeStamp = System.currentTimeMillis()
        // Defaults to 0 when nothing is stored, so a first run always passes the check below and
        // syncs.
        val sdkConfigRefreshRequiredTill =
            evvoToConfig.storage.sharedPreferences().getLong(
                "sdk_config_valid_till_ms", 0
            )

        // The comparison is strictly greater. With valid-till 5,000 and now 5,000 the method still
        // returns early; at 5,001 it syncs.
        if (currentTimeStamp > sdkConfigRefreshRequiredTill) {
            Logger.d("ConfigApi", "sdk config sync is required")
        } else {
            Logger.d("ConfigApi", "Config refresh not required")
            return
        }

        val httpClient: HttpClient = HttpClientFactory.create(objectFactory)
        // The config value is cast to a nullable Boolean, so an absent key does not fail the cast.
        val isUat: Boolean =
            BooleanUtils.isTrue(ObjectFactory.getConfig("com.valdano.android.sdk.isUAT") as Boolean?)
        // This is a non-null cast. If the merchant id is absent, the cast throws and the sync
        // aborts before any request is made.
        val merchantId: String =
            ObjectFactory.getConfig("com.valdano.android.sdk.MerchantId") as String

        // For merchant M1 this yields <base>/apis/pg-meta/apis/sdk/v3/merchants/M1/config, where
        // base is the UAT or production URL. The id is inserted exactly as given, with no URL
        // encoding.
        val endPoint = StringBuilder()
            .append(if (isUat) ApiEndpoints.Environment.API_UAT.url else ApiEndpoints.Environment.API_PRODUCTION.url)
            .append("/apis/pg-meta")
            .append(
                "/apis/sdk/v3/merchants/{merchantId}/config".replace(
                    "{merchantId}",
                    merchantId,
                ),
            )
            .toString()

        // The headers come only from the device-header callback; no authorization header is added
        // in this method.
        val headers = fetchHeaders(objectFactory)

        val httpRequestResult: ApiResult = httpClient.get(endPoint, headers);

        val isRequestSuccessful: Boolean = httpRequestResult.isSuccess

        // Only isSuccess chooses the branch. A successful response whose body carries a code other
        // than SUCCESS still takes this branch but stores nothing.
        if (isRequestSuccessful) {
            Logger.d("ConfigApi", "get sdk config success")
            // The success event is saved before parsing and inside its own try, so a failure while
            // recording it cannot stop the config from being stored.
            try {
                val eventManager: EventManager =
                    UpiAppHelper.getObjectFactory()
                        .get(
                            EventManager::class.java,
                        )
                val event: SdkEvent =
                    eventManager.createEvent("SDK_SYNC_CONFIG_SUCCESS")

                eventManager.saveEvent(event)
            } catch (e: Exception) {
                Logger.e("EventDebug", "error in send event", e)
            }

            val responseBody = httpRequestResult.body
            val sdkConfigResponse: ConfigResponse? =
                JsonModel.fromJsonString(
                    responseBody,
                    objectFactory,
                    ConfigResponse::class.java,
                )

            // When parsing fails, nothing is written and valid-till stays in the past, so the next
            // call syncs again.
            if (sdkConfigResponse == null) {
                Logger.d("ConfigApi", "not able to parse sdkConfigResponse")
            } else {
                val code: String? = sdkConfigResponse.get("code") as String?
                if (code == "SUCCESS") {
                    Logger.d("ConfigApi", "updating config")

                    val data: JSONObject? = sdkConfigResponse.get("data") as JSONObject?

                    if (data != null) {
                        // One try covers all the writes below, in order. If a field has the wrong
                        // type, for example enabled sent as the number 1, the JSON getter throws.
                        // Writes already made stay in place, but the later ones, including
                        // validForMs, are skipped, so the window is not extended.
                        try {
                            // A response without sdkStartupConfig writes nothing and is not
                            // treated as an error.
                            if (data.has("sdkStartupConfig")) {
                                val sdkStartupConfig =
                                    data.getJSONObject("sdkStartupConfig")

                                //process Availability Check
                                if (sdkStartupConfig.has("availabilityCheck")) {
                                    val availabilityCheck: JSONObject =
                                        sdkStartupConfig.getJSONObject(
                                            "availabilityCheck",
                                        )
                                    if (availabilityCheck.has("enabled")) {
                                        evvoToConfig.storage
                                            .putBoolean(
                                                "availability_check_enabled",
                                                availabilityCheck.getBoolean(
                                                    "enabled",
                                                ),
                                            )
                                    }
                                    // putLong is called with the value first and the key second,
                                    // the reverse of putBoolean. Every putLong call in this method
                                    // uses that order.
                                    if (availabilityCheck.has("timeoutMs")) {
                                        evvoToConfig.storage
                                            .putLong(
                                                availabilityCheck.getLong(
                                                    "timeoutMs",
                                                ),
                                                "availability_check_timeout_ms",
                                            )
                                    }
                                }

                                if (sdkStartupConfig.has("eventBatching")) {
                                    val eventBatchingConfig: JSONObject =
                                        sdkStartupConfig.getJSONObject("eventBatching")
                                    if (eventBatchingConfig.has("enabled")) {
                                        evvoToConfig.storage
                                            .putBoolean(
                                                "event_batching_enabled",
                                                eventBatchingConfig.getBoolean("enabled"),
                                            )
                                    }
                                    if (eventBatchingConfig.has("eventIngestionEnabled")) {
                                        evvoToConfig.storage
                                            .putBoolean(
                                                "event_batching_event_ingestion_enabled",
                                                eventBatchingConfig.getBoolean("eventIngestionEnabled"),
                                            )
                                    }
                                    if (eventBatchingConfig.has("timeoutMs")) {
                                        evvoToConfig.storage
                                            .putLong(
                                                eventBatchingConfig.getLong("timeoutMs"),
                                                "event_batching_timeout_ms",
                                            )
                                    }
                                    if (eventBatchingConfig.has("delayMs")) {
                                        evvoToConfig.storage
                                            .putLong(
                                                eventBatchingConfig.getLong("delayMs"),
                                                "event_batching_delay_ms",
                                            )
                                    }
                                    // The batch size skips storage and is written straight to the
                                    // shared preferences as an int. apply() updates the in-memory
                                    // preferences at once and persists them in the background.
                                    if (eventBatchingConfig.has("batchSize")) {
                                        evvoToConfig.storage.sharedPreferences().edit()
                                            .putInt(
                                                "event_batching_batch_size_int",
                                                eventBatchingConfig.getInt(
                                                    "batchSize",
                                                ),
                                            )
                                            .apply()
                                    }
                                    if (eventBatchingConfig.has("localEventSizeLimit")) {
                                        evvoToConfig.storage.putLong(
                                            eventBatchingConfig.getLong("localEventSizeLimit"),
                                            "event_local_event_size_limit"
                                        )
                                    }

                                }

                                // Both the period and the absolute expiry are stored. With
                                // validForMs 3,600,000 read at time T, valid-till becomes T +
                                // 3,600,000, and the check at the top skips syncing until then.
                                // The stored period is reused by the failure branch.
                                if (sdkStartupConfig.has("validForMs")) {
                                    val validForMs =
                                        sdkStartupConfig.getLong("validForMs")
                                    evvoToConfig.storage
                                        .putLong(
                                            validForMs,
                                            "sdk_config_valid_for_ms",
                                        )
                                    evvoToConfig.storage
                                        .putLong(
                                            sdkStartupConfig.getLong("validForMs") + System.currentTimeMillis(),
                                            "sdk_config_valid_till_ms",
                                        )
                                }
                                // The JSON key and the storage key are the same string here.
                                if (sdkStartupConfig.has("sdk_config_is_should_show_enabled")) {
                                    evvoToConfig.storage
                                        .putBoolean(
                                            "sdk_config_is_should_show_enabled",
                                            sdkStartupConfig.getBoolean("sdk_config_is_should_show_enabled"),
                                        )
                                }

                            }
                        } catch (e: Exception) {
                            // Only the exception's localized message goes into the event, and it
                            // may be null. The full exception is written to the log below.
                            val eventParams = HashMap<String, Any?>()
                            eventParams["error"] = e.localizedMessage
                            try {
                                val eventManager: EventManager =
                                    UpiAppHelper.getObjectFactory().get(EventManager::class.java)
                                val event: SdkEvent = eventManager.createEvent("SDK_SYNC_CONFIG_STORE_FAILED")
                                // addField takes the value first and the key second.
                                eventParams.forEach { (key, value) ->
                                    event.addField(
                                        value,
                                        key,
                                    )
                                }
                                eventManager.saveEvent(event)
                            } catch (ex: Exception) {
                                Logger.e("EventDebug", "error in send event", ex)
                            }
                            Logger.e(
                                "EvvoToConfig",
                                "error while reading intent sdk config" + e.message,
                                e,
                            )
                        }
                    }
                }
            }
        } else {
            Logger.d("ConfigApi", "get sdk config failed")
            // Falls back to 0 if no successful sync ever stored a period. In that case valid-till
            // becomes about the current time, so the next call retries at once. With a stored
            // period of 3,600,000, the retry waits an hour.
            val sdkConfigTTL: Long =
                evvoToConfig.storage.sharedPreferences().getLong("sdk_config_valid_for_ms", 0)
            // Postpone the next sync by the stored validity period
            evvoToConfig.storage.putLong(sdkConfigTTL + System.currentTimeMillis(), "sdk_config_valid_till_ms",)

            // expiresAtStr and lastUpdateTimeStr are read back from the preferences after the
            // postponement above. lastUpdateTimeStr is valid-till minus the stored period, and the
            // raw response body is sent as the error field.
            val params: HashMap<String, Any?> = hashMapOf(
                "responseCode" to httpRequestResult.responseCode,
                "error" to httpRequestResult.body,
                "currentTimeStr" to Date(System.currentTimeMillis()),
                "expiresAtStr" to Date(evvoToConfig.storage.sharedPreferences().getLong("sdk_config_valid_till_ms", 0)),
                "lastUpdateTimeStr" to Date(evvoToConfig.storage.sharedPreferences().getLong("sdk_config_valid_till_ms", 0) - evvoToConfig.storage.sharedPreferences().getLong("sdk_config_valid_for_ms", 0))
            )
            // Recording the failure event is isolated, so an error there cannot escape syncSdkConfig.
            try {
                val eventManager: EventManager =
                    UpiAppHelper.getObjectFactory()
                        .get(
                            EventManager::class.java,
                        )

                val event = eventManager.createEvent("SDK_SYNC_CONFIG_FAILED")

                params.forEach { (key, value) -> event.addField(value, key) }
                eventManager.saveEvent(event)
            } catch (e: Exception) {
                Logger.e("EventDebug", "error in send event", e)
            }
        }
    }

    /**
     * Suspends until DeviceHeaders invokes the callback, then returns the map the callback
     * supplies rather than the empty map passed in. If the callback never fires, the caller stays
     * suspended. A second invocation would make resume throw IllegalStateException.
     */
    suspend fun fetchHeaders(objectFactory: ObjectFactory): Map<String, String> {
        val headers = mutableMapOf<String, String>()
        return suspendCoroutine { continuation ->
            DeviceHeaders.populateHeaders(
                objectFactory,
                headers,
                object : DeviceHeaders.HeadersCallback {
                    override fun onHeadersReady(addedHeaders: Map<String, String>) {
                        continuation.resume(addedHeaders)
                    }
                },
            )
        }
    }
}
