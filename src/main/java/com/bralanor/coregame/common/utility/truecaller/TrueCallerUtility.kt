/*
 * Bridges the Truecaller SDK profile-sharing flow to the JS side through
 * DynamicFeatureCommunicator. initializeTrueCaller stores the activity and builds the SDK scope
 * around one shared callback object, and onActivityResult passes activity results back to the SDK.
 * Each callback outcome becomes a nested JSON message sent through sendMessageToRN. Everything
 * depends on activityContext: before initializeTrueCaller or after clear, initialisation and
 * result forwarding silently do nothing, while isUsable and getTrueCallerSdk go straight to
 * TruecallerSDK.getInstance().
 */
package com.bralanor.coregame.common.utility.truecaller

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.bralanor.coregame.common.communication.DynamicFeatureCommunicator
import com.bralanor.coregame.common.model.payload.NativeToJSHandlerModel
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.google.gson.Gson
import com.truecaller.android.sdk.ITrueCallback
import com.truecaller.android.sdk.TrueError
import com.truecaller.android.sdk.TrueProfile
import com.truecaller.android.sdk.TruecallerSDK
import com.truecaller.android.sdk.TruecallerSdkScope
import org.json.JSONObject

object TrueCallerUtility {
    private const val TAG = "TrueCallerUtility"
    /**
     * All three outcomes use the same path. A status/data JSON is wrapped under key
     * "truecaller_profile" in NativeToJSHandlerModel, Gson-serialised into "message" alongside
     * methodName "trueCallerData", and sent with "na" placeholder event info on both sides.
     */
    private val trueCallerCallbacks: ITrueCallback = object : ITrueCallback {
        override fun onFailureProfileShared(trueError: TrueError) {
            Logger.d(TAG, "ITrueCallbacks :: TrueProfile Error :: ${Gson().toJson(trueError)}")

            val trueCallDataObject = JSONObject().apply {
                put("status", "error")
                // Only the error type goes to the receiver; the full error is written only to the
                // log.
                put("data", trueError.errorType)
            }

            val payload = NativeToJSHandlerModel().apply {
                setKey("truecaller_profile")
                setPayload(trueCallDataObject.toString())
            }

            val information = JSONObject().apply {
                put("methodName", "trueCallerData")
                put("message", Gson().toJson(payload))
            }

            DynamicFeatureCommunicator.sendMessageToRN(PGEvent(EventInfo("na", "na"), information.toString(), EventInfo("na", "na")))
        }

        override fun onSuccessProfileShared(trueProfile: TrueProfile) {
            Logger.d(TAG, "ITrueCallbacks :: TrueProfile success")

            val trueCallDataObject = JSONObject().apply {
                put("status", "success")

                val payload = JSONObject().apply {
                    put("payload", trueProfile.payload)
                    put("signature", trueProfile.signature)
                    put("signatureAlgorithm", trueProfile.signatureAlgorithm)
                    // The profile's phone number leaves under the name mobileNumber.
                    put("mobileNumber", trueProfile.phoneNumber)
                }

                // Here data is a nested JSON object, whereas the error callbacks put a single
                // error type value under data.
                put("data", payload)
            }

            val payload = NativeToJSHandlerModel().apply {
                setKey("truecaller_profile")
                setPayload(trueCallDataObject.toString())
            }

            val information = JSONObject().apply {
                put("methodName", "trueCallerData")
                put("message", Gson().toJson(payload))
            }

            DynamicFeatureCommunicator.sendMessageToRN(PGEvent(EventInfo("na", "na"), information.toString(), EventInfo("na", "na")))
        }

        // Sent exactly like a profile failure, so "error" status alone does not tell the receiver
        // whether verification is required or sharing failed.
        override fun onVerificationRequired(trueError: TrueError) {
            Logger.d(TAG, "ITrueCallbacks :: TrueProfile Verification Required :: ${Gson().toJson(trueError)}")

            val trueCallDataObject = JSONObject().apply {
                put("status", "error")
                put("data", trueError.errorType)
            }

            val payload = NativeToJSHandlerModel().apply {
                setKey("truecaller_profile")
                setPayload(trueCallDataObject.toString())
            }

            val information = JSONObject().apply {
                put("methodName", "trueCallerData")
                put("message", Gson().toJson(payload))
            }

            DynamicFeatureCommunicator.sendMessageToRN(PGEvent(EventInfo("na", "na"), information.toString(), EventInfo("na", "na")))
        }
    }

    /**
     * Set only by initializeTrueCaller and reset by clear, so it keeps a reference to the activity
     * until clear is called.
     */
    private var activityContext: FragmentActivity? = null

    fun initializeTrueCaller(context: FragmentActivity) {
        activityContext = context
        initializeTrueCallerSdk()
    }

    /**
     * If activityContext is null, no scope is built and init is skipped.
     */
    private fun initializeTrueCallerSdk() {
        activityContext?.let {
            // Truecaller SDK scope option flags
            val builder = TruecallerSdkScope.Builder(it, trueCallerCallbacks).apply {
                consentMode(128)
                buttonShapeOptions(2048)
                loginTextPrefix(0)
                loginTextSuffix(0)
                ctaTextPrefix(0)
                buttonShapeOptions(1024)
                footerType(256)
                consentTitleOption(0)
                sdkOptions(16)
            }.build()

            // Runs on every initializeTrueCaller call, rebuilding the scope for the latest
            // activity.
            TruecallerSDK.init(builder)
        }
    }

    fun clear() {
        // The activity is dropped first, so any later onActivityResult is ignored.
        activityContext = null
        TruecallerSDK.clear()
    }

    fun getTrueCallerSdk(): TruecallerSDK {
        return TruecallerSDK.getInstance()
    }

    fun isUsable(): Boolean {
        return getTrueCallerSdk().isUsable
    }

    /**
     * Results are forwarded only between initializeTrueCaller and clear; at other times they are
     * discarded.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        activityContext?.let {
            TruecallerSDK.getInstance().onActivityResultObtained(it, requestCode, resultCode, intent)
        }
    }
}
