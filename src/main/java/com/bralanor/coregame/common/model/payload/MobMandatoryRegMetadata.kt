/*
 * Builds the analytics metadata JSON string sent with login and sign-up events. Either
 * getMetadataExtra overload fills a fresh instance from stored preferences (AB paths, fallback
 * flag, state, user ids, session id) and from device facts. It then serializes the instance with
 * Gson and copies every key of the optional extra JSON over the result. The
 * addExtraMetadataToTrackingEvent overloads take such a string afterwards and add one key to it.
 * The fields below reach the JSON only under their @SerializedName keys, so renaming a property
 * leaves the payload alone, but changing a key changes it.
 */
package com.bralanor.coregame.common.model.payload

import android.os.Build
import android.text.TextUtils
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.model.webview.ConfigABValue
import com.bralanor.coregame.common.utility.analytics.models.AnalyticsMetadata
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.general.RouterUtility
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

/**
 * Analytics metadata for login/sign-up flows
 */
class MobMandatoryRegMetadata : AnalyticsMetadata() {

    /**
     * Holds the ordinal of the stored animationValidationABPath value, so reordering that enum's
     * constants changes the number sent; it stays 0 when no path is stored, the same number the
     * first constant produces.
     */
    @SerializedName("animation_validation_ab_path")
    var authenticationValidationABPath: Int = 0

    /**
     * Ordinal of the stored pajbafabPath value, left at 0 when none is stored.
     */
    @SerializedName("paj2_ab_path")
    var passwordAddressABPath: Int = 0

    @SerializedName("state")
    var state: String? = null

    @SerializedName("isFallbackPath")
    var isFallbackPath: Boolean = false

    /**
     * Name of the Source constant passed in, e.g. "APPLE"; stays null when source is null.
     */
    @SerializedName("sourceOfReg")
    var sourceOfReg: String? = null

    /**
     * Lowercased SourceScreen name, set only by the four-argument getMetadataExtra.
     */
    @SerializedName("source_screen")
    var sourceScreen: String? = null

    @SerializedName("is_post_cta_click")
    var isPostCTAClick: Boolean = false

    /**
     * Source types
     */
    enum class Source {
        FB, APPLE, RC, MEC
    }

    /**
     * Journey types
     */
    enum class JourneyType {
        REGISTER_FOR_FREE, LOGIN_CTA, FB_SIGN_UP, FB_SIGN_IN, APPLE_SIGN_UP, APPLE_SIGN_IN, FB_COMBINE, COMBINE_CTA
    }

    /**
     * Source screen types
     */
    enum class SourceScreen {
        RC_LOGIN, RC_REG, FB_LOGIN, FB_REG
    }

    companion object {

        /**
         * Device info for login/sign-up flows
         * @param extra Any extra metadata to add to object
         * @return JSON string with device info for login/sign-up flows
         */
        fun getMetadataExtra(extra: String?, source: Source?): String {
            // If an exception is thrown before jsonObject is rebuilt from the metadata, this empty
            // object is returned as "{}"; after that point, the metadata is returned with whatever
            // extra keys were already copied.
            var jsonObject = JSONObject()
            try {
                val metadata = MobMandatoryRegMetadata()
                if (source != null)
                    metadata.sourceOfReg = source.name
                val context = KrakenApplication.getApplicationContext()
                val preferenceManager = PreferenceManager.getInstance()

                //AB value
                if (! TextUtils.isEmpty(preferenceManager.configData)) {
                    val abValue = Gson().fromJson(preferenceManager.configData, ConfigABValue::class.java)
                    if (abValue.animationValidationABPath != null) {
                        metadata.authenticationValidationABPath = abValue.animationValidationABPath!!.ordinal
                    }
                    if (abValue.pajbafabPath != null) {
                        metadata.passwordAddressABPath = abValue.pajbafabPath!!.ordinal
                    }
                }

                metadata.isFallbackPath = preferenceManager.fallbackAbConfig
                // A null or empty state leaves the field null rather than "".
                val state = preferenceManager.currentState ?: ""
                if (! TextUtils.isEmpty(state)) {
                    metadata.state = state
                }
                metadata.deviceId = NativeUtil.getDeviceId(context)
                // Starts from the OTP-verification user id and replaces it with the stored user id
                // unless that renders as "0"; e.g. userId 0 and OTP id 57 give "57", while userId
                // 42 gives "42".
                metadata.userId = PreferenceManager.getInstance(context).userIdForVerifyOtp.toString()
                val userId = preferenceManager.userId.toString()
                if (userId != "0") {
                    metadata.userId = userId
                }
                metadata.networkType = RouterUtility.getNetworkType(context)
                metadata.deviceModel = Build.MODEL
                metadata.deviceVendor = Build.MANUFACTURER
                metadata.channelId = NativeUtil.getChannelId()
                metadata.sessionId = PreferenceManager.getInstance().ssid
                metadata.time = NativeUtil.getCurrentTime()
                val gson = Gson()
                // Without extra, the Gson output is returned directly and never passes through
                // JSONObject.
                if (extra == null) {
                    return gson.toJson(metadata)
                }
                jsonObject = JSONObject(gson.toJson(metadata))
                // extra must be a JSON object string; anything else throws and is caught below.
                val extraData = JSONObject(extra)
                val iterator = extraData.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val value = extraData[key]
                    // Extra keys overwrite metadata keys of the same name, so a caller can
                    // override e.g. "state".
                    jsonObject.put(key, value)
                }
            } catch (e: Exception) {
                // Failures are printed and reported but never rethrown, so callers always get a
                // string back.
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }
            return jsonObject.toString()
        }

        /**
         * Device info for login/sign-up flows
         * @param extra Any extra metadata to add to object
         * @return JSON string with device info for login/sign-up flows
         */
        fun getMetadataExtra(extra: String?, source: Source?, sourceScreen: SourceScreen?, isPostCTAClick: Boolean): String {
            var jsonObject = JSONObject()
            try {
                val metadata = MobMandatoryRegMetadata()
                if (source != null)
                    metadata.sourceOfReg = source.name
                val context = KrakenApplication.getApplicationContext()
                val preferenceManager = PreferenceManager.getInstance(context)

                //AB value
                val abValue: ConfigABValue = preferenceManager.configABValue
                if (abValue.animationValidationABPath != null) {
                    metadata.authenticationValidationABPath = abValue.animationValidationABPath!!.ordinal
                }
                if (abValue.pajbafabPath != null) {
                    metadata.passwordAddressABPath = abValue.pajbafabPath!!.ordinal
                }
                metadata.isFallbackPath = PreferenceManager.getInstance(context).fallbackAbConfig
                if (sourceScreen != null)
                    // Locale.ROOT keeps lowercasing independent of the device language: RC_LOGIN
                    // becomes "rc_login".
                    metadata.sourceScreen = sourceScreen.name.lowercase(Locale.ROOT)
                metadata.isPostCTAClick = isPostCTAClick
                // Same state, user id and device steps as the other overload, so a change to one
                // should be mirrored in the other.
                val state = preferenceManager.currentState ?: ""
                if (! TextUtils.isEmpty(state)) {
                    metadata.state = state
                }
                metadata.deviceId = NativeUtil.getDeviceId(context)
                metadata.userId = PreferenceManager.getInstance().userIdForVerifyOtp.toString()
                val userId = preferenceManager.userId.toString()
                if (userId != "0") {
                    metadata.userId = userId
                }
                metadata.networkType = RouterUtility.getNetworkType(context)
                metadata.deviceModel = Build.MODEL
                metadata.deviceVendor = Build.MANUFACTURER
                metadata.channelId = NativeUtil.getChannelId()
                metadata.sessionId = PreferenceManager.getInstance().ssid
                metadata.time = NativeUtil.getCurrentTime()
                val gson = Gson()
                if (extra == null) {
                    return gson.toJson(metadata)
                }
                jsonObject = JSONObject(gson.toJson(metadata))
                val extraData = JSONObject(extra)
                val iterator = extraData.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val value = extraData[key]
                    jsonObject.put(key, value)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                CrashlyticsUtility.logException(e)
            }
            return jsonObject.toString()
        }

        /**
         * Add metadata to event
         * @param metadata Object to add extra data to
         * @param key Key
         * @param value Value
         * @return Metadata JSON string with the extra data
         */
        fun addExtraMetadataToTrackingEvent(metadata: String, key: String?, value: Boolean): String {
            return try {
                // A metadata string that is not a JSON object throws JSONException, and the input
                // comes back unchanged.
                val json = JSONObject(metadata)
                // An existing key of the same name is replaced.
                json.put(key, value)
                json.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
                metadata
            }
        }

        /**
         * Add metadata to event
         * @param metadata Object to add extra data to
         * @param key Key
         * @param value Value
         * @return Metadata JSON string with the extra data
         */
        fun addExtraMetadataToTrackingEvent(metadata: String, key: String?, value: String?): String {
            return try {
                val json = JSONObject(metadata)
                // Under org.json rules, a null value removes key from the object instead of
                // storing null.
                json.put(key, value)
                json.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
                metadata
            }
        }

        /**
         * Add metadata to event
         * @param metadata Object to add extra data to
         * @param key Key
         * @param value Value
         * @return Metadata JSON string with the extra data
         */
        fun addExtraMetadataToTrackingEvent(metadata: String, key: String?, value: Int): String {
            return try {
                val json = JSONObject(metadata)
                // Stored as a JSON number, not a string.
                json.put(key, value)
                json.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
                metadata
            }
        }
    }
}
