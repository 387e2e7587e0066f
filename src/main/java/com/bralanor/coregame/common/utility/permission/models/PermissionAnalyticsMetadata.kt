/*
 * Builds one analytics record for a permission prompt, serialized by Gson under the names given in
 * each @SerializedName. The constructor fills the shared AnalyticsMetadata fields (user, device,
 * channel, session, time) and works out the OS name by reflection. The nested Builder collects the
 * prompt-specific values and copies them onto a new instance in build(). The prompt fields are
 * private, so outside code can set them only through the Builder.
 */
package com.bralanor.coregame.common.utility.permission.models

import android.content.Context
import android.os.Build

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.analytics.models.AnalyticsMetadata
import com.google.gson.annotations.SerializedName

import java.lang.reflect.Field

class PermissionAnalyticsMetadata(
    context: Context,
    channel: Int,
    mUserName: String,
    mUserId: String
) :
    AnalyticsMetadata() {
    @SerializedName("action_type")
    private var actionType: String? = null

    @SerializedName("initiation_point")
    private var initiationPoint: String? = null

    @SerializedName("clicked_on_allow")
    private var isAllowClick: String? = null

    @SerializedName("clicked_on_deny")
    private var isDenyClick: String? = null

    @SerializedName("clicked_on_never_ask_again")
    private var isNeverAskAgainClick: String? = null

    @SerializedName("permission_given_beforehand")
    private var isPermissionAlreadyAvailable: String? = null

    @SerializedName("type_of_permission")
    private var permissionType: String? = null

    @SerializedName("os_name")
    private var osName: String? = null

    @SerializedName("is_hard_deny_rationale")
    private var isHardDenyRationale: String? = null

    @SerializedName("popup_type")
    private var popupType: String? = null

    @SerializedName("journeyId")
    private var journeyId: String? = null

    /**
     * Finds the name of the running Android version by scanning every public constant of
     * Build.VERSION_CODES and keeping the name whose value equals SDK_INT. If several constants
     * share that value, the last one met wins; if none match, osName stays null.
     */
    init {
        val fields: Array<Field> = Build.VERSION_CODES::class.java.fields
        for (field in fields) {
            val fieldName: String = field.name
            val fieldValue: Int = try {
                // The fields are static, so the Any() receiver is ignored. A field that cannot be
                // read as an int falls back to -1 and is not matched.
                field.getInt(Any())
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                -1
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
                -1
            } catch (e: NullPointerException) {
                e.printStackTrace()
                -1
            }
            if (fieldValue == Build.VERSION.SDK_INT) {
                osName = fieldName
            }
        }

        // These fields belong to AnalyticsMetadata. ipAddress and location are sent as empty
        // strings, and channelId is the number written as text, so channel 5 becomes "5".
        username = mUserName
        userId = mUserId
        deviceId = NativeUtil.getDeviceId(context)
        channelId = "$channel"
        ipAddress = ""
        location = ""
        // If the SSID lookup yields null, Kotlin's toString produces the text "null" instead of
        // throwing.
        sessionId = KrakenApplication.runtimeVars["SSID"].toString()
        time = NativeUtil.getCurrentTime()
    }

    /**
     * Values that every record needs come through the constructor; the remaining ones are optional
     * and stay null unless their setter is called.
     */
    class Builder(
        private val context: Context,
        private val channelId: Int,
        private val initiationPoint: String,
        private val permissionType: String,
        private val userName: String,
        private val userId: String
    ) {
        private var actionType: String? = null
        private var isPermissionAlreadyAvailable: String? = null
        private var isNeverAskAgainClick: String? = null
        private var isDenyClick: String? = null
        private var isAllowClick: String? = null
        private var isHardDenyRationale: String? = null
        private var popupType: String? = null
        private var journeyId: String? = null

        /**
         * Each boolean setter stores its flag as the text "true" or "false" to match the record's
         * String fields, and returns the same Builder so calls can be chained.
         */
        fun setPermissionAlreadyAvailableOrNot(isPermissionAlreadyAvailable: Boolean): Builder {
            this.isPermissionAlreadyAvailable = isPermissionAlreadyAvailable.toString()
            return this
        }

        fun setHardDenyRationaleOrNot(isHardDenyRationale: Boolean): Builder {
            this.isHardDenyRationale = isHardDenyRationale.toString()
            return this
        }

        fun setNeverAskAgainClickedOrNot(isNeverAskAgainClick: Boolean): Builder {
            this.isNeverAskAgainClick = isNeverAskAgainClick.toString()
            return this
        }

        fun setDenyClickedOrNot(isDenyClick: Boolean): Builder {
            this.isDenyClick = isDenyClick.toString()
            return this
        }

        fun setAllowClickedOrNot(isAllowClick: Boolean): Builder {
            this.isAllowClick = isAllowClick.toString()
            return this
        }

        /**
         * Stores a label rather than the flag: true gives "click_on_allow" and false gives
         * "click_on_deny".
         */
        fun setActionType(isPermissionAllowed: Boolean): Builder {
            this.actionType =
                if (isPermissionAllowed) "click_on_allow" else "click_on_deny"
            return this
        }

        fun setPopupType(popupType: String): Builder {
            this.popupType = popupType
            return this
        }

        fun setJourneyId(journeyId: String): Builder {
            this.journeyId = journeyId
            return this
        }

        /**
         * Creating the record first runs its init block, so the device id, time and OS name are
         * taken when build is called, not when the Builder was made. The collected values are then
         * copied over, and unset ones stay null.
         */
        fun build(): PermissionAnalyticsMetadata {
            val permissionAnalyticsMetadata = PermissionAnalyticsMetadata(
                context,
                channelId,
                userName,
                userId
            )
            permissionAnalyticsMetadata.initiationPoint = initiationPoint
            permissionAnalyticsMetadata.permissionType = permissionType
            permissionAnalyticsMetadata.isPermissionAlreadyAvailable = isPermissionAlreadyAvailable
            permissionAnalyticsMetadata.isNeverAskAgainClick = isNeverAskAgainClick
            permissionAnalyticsMetadata.isDenyClick = isDenyClick
            permissionAnalyticsMetadata.isAllowClick = isAllowClick
            permissionAnalyticsMetadata.isHardDenyRationale = isHardDenyRationale
            permissionAnalyticsMetadata.actionType = actionType
            permissionAnalyticsMetadata.popupType = popupType
            permissionAnalyticsMetadata.journeyId = journeyId
            return permissionAnalyticsMetadata
        }
    }
}
