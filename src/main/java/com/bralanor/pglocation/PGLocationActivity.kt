/*
 * Runs as a brief, animation-free activity that checks whether device location settings satisfy a
 * requested location configuration and reports the outcome on the EventBus. onCreate reads
 * callbackID, interval, fastestInterval and priority from the intent extras and hands them to
 * checkGPSSettings, which asks the Play services settings client to verify them. If settings
 * already fit, or the user accepts the resolution dialog, a successful InternalLocationResponse is
 * posted; otherwise an error code is posted. Responses go out through emit, which also finishes
 * the activity.
 */
package com.bralanor.pglocation

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.bralanor.pglocation.communication.LocationCommunicationManager
import com.bralanor.pglocation.communication.events.InternalLocationResponse
import com.bralanor.pglocation.communication.events.LastLocationPayload
import com.bralanor.pglocation.util.LocationConstants
import com.bralanor.pglocation.util.LocationUtils
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import org.greenrobot.eventbus.EventBus

class PGLocationActivity : AppCompatActivity() {
    /**
     * Request code passed to startResolutionForResult; onActivityResult matches on it to tell the
     * settings dialog's answer from any other result.
     */
    @JvmField
    val REQUEST_CHECKGPSSETTINGS = 1004
    /**
     * Set by checkGPSSettings and read by onActivityResult, so the dialog's answer is reported
     * under the callbackID of the original request; it must be assigned before a
     * REQUEST_CHECKGPSSETTINGS result arrives.
     */
    lateinit var requestID: String

    private fun checkGPSSettings(
        activity: Activity,
        callbackID: String,
        interval: Long,
        fastestInterval: Long,
        priority: Int
    ) {
        requestID = callbackID
        val locationRequest =
            LocationUtils.createLocationRequest(interval, fastestInterval, priority)
        val builder = LocationSettingsRequest.Builder()
        // When LocationUtils returns no request, the check still runs, with an empty builder.
        if (locationRequest != null) {
            builder.addLocationRequest(locationRequest)
        }

        val taskRequest: Task<LocationSettingsResponse> =
            LocationServices.getSettingsClient(activity).checkLocationSettings(builder.build())
        taskRequest.addOnSuccessListener(object : OnSuccessListener<LocationSettingsResponse> {
            // The settings already satisfy the request, so success is reported with the string
            // "true" and the activity closes.
            override fun onSuccess(locationSettingsResponse: LocationSettingsResponse?) {
                emit(true, "true", null, null, callbackID)
            }
        })
        taskRequest.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(e: Exception) {
                // Only a resolvable failure can be fixed by the user, so only it opens the system
                // dialog; the activity stays open until the answer arrives in onActivityResult.
                if (e is ResolvableApiException) {
                    try {
                        e.startResolutionForResult(
                            activity,
                            REQUEST_CHECKGPSSETTINGS
                        )
                        overridePendingTransition(0, 0)
                        LocationUtils.sendAnalyticsEvent(
                            "gtm.shown",
                            "start_gps_dialog"
                        )
                    } catch (sendEx: IntentSender.SendIntentException) {
                        sendEx.printStackTrace()
                        Log.d("LocationRequestHandler", "gps setting resolution failed")
                        emit(false, null, "LOCATION_INTENTSENDER_ERROR", sendEx.message, callbackID)
                    }
                } else {
                    e.printStackTrace()
                    Log.d("LocationRequestHandler", "check gps settings failed")
                    emit(false, null, "UNKNOWN_ERROR", e.message, callbackID)
                }
            }
        })
    }

    /**
     * Posts a single InternalLocationResponse to the default EventBus, then finishes without a
     * transition; code after a call still runs while the activity is finishing, as the analytics
     * calls in onActivityResult do.
     */
    private fun emit(
        success: Boolean,
        data: Any?,
        errorCode: String? = null,
        errorMsg: String? = null,
        callbackID: String
    ) {
        EventBus.getDefault()
            .post(InternalLocationResponse(success, data, errorCode, errorMsg, callbackID))
        finish()
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CHECKGPSSETTINGS) {
            //Possible responseCodes are RESULT_OK(-1) when device settings are satisfied
            //RESULT_CANCELED(0) if user choose not to enable settings
            if (resultCode == RESULT_OK) {
                // On approval, asks the LocationRequestHandler instance for a location with a
                // payload built from locationFetchInterval and "na" as the second argument, then
                // reports success under requestID.
                LocationRequestHandler.provider.getInstance(this, null)
                    .requestLocation(LastLocationPayload(LocationCommunicationManager.locationFetchInterval), "na")
                emit(true, "true", null, null, requestID)
                LocationUtils.sendAnalyticsEvent("gtm.started", "start_gps_dialog")
                LocationUtils.sendAnalyticsEvent("clicked", "splash/locationSettingsDialog/okButton")
            } else {
                emit(false, null, "LOCATION_RESULTCANCELED_ERROR", "Location Result Canceled", requestID)
                LocationUtils.sendAnalyticsEvent("gtm.cancelled", "start_gps_dialog")
                LocationUtils.sendAnalyticsEvent(
                    "clicked",
                    "splash/locationSettingsDialog/cancelButton"
                )
            }
        } else {
            // Results for other request codes are only logged; the activity closes without posting
            // a response.
            Log.d("LocationRequestHandler","UNEXPECTED EXECUTION:: REQ_CODE::" + requestCode + ", RES_CODE::" + resultCode  + ", DATA::" + data)
            finish()
            overridePendingTransition(0, 0)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Transitions are also zeroed on pause, on finish and after launching the dialog, so the
        // activity shows no animation.
        overridePendingTransition(0, 0)
        val window = window

        // Status bar styling errors, such as an unparseable color, are logged and do not stop the
        // settings check.
        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.parseColor(LocationConstants.COLOR_STATUSBAR);
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("LocationRequestHandler", "error in setting status bar color:: " + e.message)
        }

        setContentView(R.layout.activity_pglocation)

        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            val callbackID = bundle.getString("callbackID")!!
            // getLong and getInt return 0 for missing keys, so absent values reach
            // createLocationRequest as zero.
            val interval: Long = bundle.getLong("interval")
            val fastestInterval: Long = bundle.getLong("fastestInterval")
            val priority = bundle.getInt("priority")
            checkGPSSettings(
                this,
                callbackID,
                interval,
                fastestInterval,
                priority
            )
        } else {
            // Without extras there is no callbackID, so the error is posted under the fixed ID
            // "404".
            emit(false, null, "LOCATION_NULLPARAMS_ERROR", "Null/Invalid Params", "404")
        }
    }

    override fun onPause() {
        super.onPause()
        overridePendingTransition(0, 0)
    }
}
