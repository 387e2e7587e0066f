/*
 * Holds the shared UPI state, an ObjectFactory and an SDK type, along with helpers that list
 * installed UPI apps and connect to the payment app's merchant service. Any method that goes
 * through requireObjectFactory throws PhonePeInitException until objectFactory has been assigned,
 * so that assignment must come before initialize, getObjectFactory or syncConfig.
 * bindMerchantService first records a start event. It then compares the payment app's
 * signing-certificate hash with two accepted values and tries to bind up to 21 times. A signature
 * mismatch or a failed bind ends with a result-false JSON response that carries a failureReason
 * and is delivered through the BridgeServiceConnection.
 */
package lorrelio

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.util.Base64
import androidx.camera.core.impl.utils.f
import sdk.eligibility.BridgeServiceConnection
import sdk.eligibility.ConstraintRequest
import com.valdano.intent.sdk.api.PhonePeInitException
import com.valdano.intent.sdk.api.RequestCallback
import com.valdano.intent.sdk.api.UPIApplicationInfo
import com.valdano.intent.sdk.api.models.SDKType
import app.evvoto.api.ConfigSyncManager
import logging.Logger
import util.SdkConfig
import util.getPhonePePackage
import util.getVersionCode
import util.queryActivities
import java.security.MessageDigest

internal object UpiAppHelper {

    /**
     * Stays null until assigned from outside, and requireObjectFactory turns that null into
     * PhonePeInitException.
     */
    @JvmField
    var objectFactory: ObjectFactory? = null

    @JvmField
    internal var sdkType = SDKType.NATIVE

    fun isSimulator(objectFactory: ObjectFactory): Boolean {
        // Gives true when either property holds Boolean true, and false when both are null or
        // false; a non-null value that is not a Boolean would make the cast throw.
        return ObjectFactory.getSystemProperty("com.valdano.android.sdk.isSimulator") as Boolean? == true
                || ObjectFactory.getSystemProperty("com.valdano.android.sdk.isSimulatorStage") as Boolean? == true
    }

    fun setFlowId(objectFactory: ObjectFactory, flowId: String) {
        // Only letters and digits are kept, at most 64 of them
        val sanitized = Regex("[^A-Za-z0-9]").replace(flowId, "")
        // For example, "flow-01/A" is stored as "flow01A", and a clean 70-character id keeps only
        // its first 64 characters.
        ObjectFactory.putValue(sanitized.take(64), "flowId")
    }

    @Throws(PhonePeInitException::class)
    fun getObjectFactory(): ObjectFactory = requireObjectFactory()

    /**
     * Makes sure init has run before the stored values are read.
     */
    @Throws(PhonePeInitException::class)
    fun initialize() {
        requireObjectFactory()
    }

    /**
     * The failure reason sent back when the payment app's service can't be reached.
     */
    fun failureReason(code: Int): String = when (code) {
        // Codes 1 to 3 map to fixed names and any other code, such as 0, gives UNKNOWN; this
        // object passes only 2 and 3.
        1 -> "SERVICE_DISCONNECTED"
        2 -> "SERVICE_BIND_FAILED"
        3 -> "SIGNATURE_MISMATCH"
        else -> "UNKNOWN"
    }

    @Throws(PhonePeInitException::class)
    fun requireObjectFactory(): ObjectFactory {
        // Reads the shared field each time, so it starts succeeding as soon as the field is set.
        return objectFactory ?: throw PhonePeInitException()
    }

    // Failures are logged and not passed on
    suspend fun syncConfig() {
        // The PhonePeInitException from an unset factory is caught here as well, so calling this
        // before init only logs an error.
        try {
            Logger.d("PpeInternal", "syncing config")
            val factory = requireObjectFactory()
            Logger.d("APIHelperV2", "starting sync sdk config api call")
            ConfigSyncManager.syncSdkConfig(factory)
        } catch (e: Exception) {
            Logger.logger.error("PpeInternal", "failure in sync config api", e)
        }
    }

    /**
     * Adds one entry for each ResolveInfo returned, without removing duplicate packages; the label
     * comes from PackageManager and the version from getVersionCode.
     */
    fun getUpiApplications(objectFactory: ObjectFactory): ArrayList<UPIApplicationInfo> {
        val upiIntent = Intent()
        upiIntent.data = SdkConfig.getUpiUri()
        val availApps = objectFactory.queryActivities(upiIntent);
        val iterator: Iterator<ResolveInfo>
        val allAppList = ArrayList<UPIApplicationInfo>()
        // The static ObjectFactory context is used here, not the objectFactory parameter.
        val context = ObjectFactory.context

        // When there is no context or the query returns null, the result is an empty list, never
        // null.
        if (context != null && availApps != null) {

            val pm = context.packageManager
            iterator = availApps.iterator()
            while (iterator.hasNext()) {
                val appInfo = iterator.next()
                val activityInfo = appInfo.activityInfo
                val name = activityInfo.packageName
                val label =
                    pm.getApplicationLabel(activityInfo.applicationInfo).toString()
                allAppList.add(UPIApplicationInfo(name, label, objectFactory.getVersionCode(name)))
            }
        }
        return allAppList
    }


    fun bindMerchantService(
        objectFactory: ObjectFactory,
        method: ConstraintRequest,
        callback: RequestCallback,
    ) {
        // Event logging is best effort: an unset factory or an event error is logged at debug
        // level and binding continues.
        try {
            val eventManager = requireObjectFactory().get(EventManager::class.java)
            val event = eventManager.createEvent("APP_COMM_STARTED")
            mapOf("request" to method.requestName).forEach { event.put(it.key, it.value) }
            eventManager.saveEvent(event)
        } catch (e: java.lang.Exception) {
            Logger.logger.debug(
                "EventDebug",
                "error in send event",
                e
            )
        }
        // Created before the checks so that every failure below can report through the same
        // deliverResponse.
        val bridgeServiceConnection = BridgeServiceConnection(
            objectFactory,
            method,
            callback
        )
        // Any exception during the lookup, such as a missing package or a null context, counts as
        // a mismatch.
        val isSignatureSame: Boolean = try {
            val packageName = objectFactory.getPhonePePackage()

            var isKeySame = false
            // API 28 and above read the first signer from signingInfo, while older versions read
            // the first entry of signatures; only index 0 is ever hashed.
            val signature = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                val packageInfo = ObjectFactory.context!!.packageManager.getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES
                )
                packageInfo.signingInfo.apkContentsSigners[0]
            } else {
                val packageInfo = ObjectFactory.context!!.packageManager.getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES
                )
                packageInfo.signatures[0]
            }

            // The certificate bytes are hashed with SHA-1 and Base64-encoded without line
            // wrapping, so they can be compared directly with the stored strings.
            val messageDigest = MessageDigest.getInstance("SHA-1")
            messageDigest.update(signature.toByteArray())
            val key = Base64.encodeToString(messageDigest.digest(), Base64.NO_WRAP)

            // Only the known signing certificate hashes are accepted
            objectFactory.get(SdkConfig::class.java).run {
                if (key == "0aYrwn6Wrr67g9zdoDq/ImCVAys=") {
                    isKeySame = true
                }else if (key == "TlC27Rq6uUWXaL/A2RDdGlMWuX8=") {
                    isKeySame = true
                }
            }
            isKeySame
        } catch (exception: Exception) {
            false
        }

        // A mismatch sends failureReason SIGNATURE_MISMATCH (code 3) and returns without ever
        // trying to bind.
        if (!isSignatureSame) {
            val response = f.f(
                "result",
                false
            )
            response.put("failureReason", failureReason(3))
            bridgeServiceConnection.deliverResponse(response.toString())
            return
        }

        val intent = Intent()
        intent.action = "com.valdano.app.remote.service.MERCHANTSERVICE"
        // The intent is made explicit by setting both the action and a component pinned to the
        // payment app's package and its MerchantService class.
        intent.component = ComponentName(
            objectFactory.getPhonePePackage(),
            "com.valdano.app.external.sdksupport.MerchantService"
        )
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // i counts attempts; leaving through break keeps i below 21, which lets the check after
        // the loop tell success apart from exhaustion.
        var i = 0

        // Up to 21 attempts are made back to back with no delay, and a false return or a null
        // context simply moves on to the next attempt.
        while (i < 21) {
            try {
                var bindService: Boolean? = null
                // Bind to the merchant service of the PhonePe app
                ObjectFactory.context?.let {
                    bindService = it.bindService(
                        intent,
                        bridgeServiceConnection,
                        Context.BIND_AUTO_CREATE
                    )
                }
                // bindService stays null when there is no context, so only an explicit true from
                // the system ends the loop as a success.
                if (bindService != null && bindService == true) {
                    Logger.d(
                        "SdkToAppComm",
                        "binded, " + i + ", " + Thread.currentThread().name
                    )

                    break
                }
            } catch (e: Exception) {
                // An exception delivers a failure response on its own and ends the attempts.
                val processedException = e.message
                val errorObject = f.f(
                    "result",
                    false
                )
                errorObject.put(
                    "failureReason",
                    failureReason(2)
                )
                if (processedException != null) {
                    errorObject.put(
                        "failureExceptionMessage",
                        processedException
                    )
                }
                bridgeServiceConnection.deliverResponse(errorObject.toString())
                Logger.logger.error(
                    "SdkToAppComm",
                    "not able to bind. communication is not possible",
                    e
                )
                // Returning here skips the check after the loop, so only one failure response is
                // delivered.
                return
            }
            i++
        }
        // This is reached with i equal to 21 only when every attempt returned false or had no
        // context, and it reports SERVICE_BIND_FAILED (code 2).
        if (i >= 21) {
            val response = f.f(
                "result",
                false
            )
            response.put("failureReason", failureReason(2))
            bridgeServiceConnection.deliverResponse(response.toString())
        }
    }

    fun isUpiAppInstalled(objectFactory: ObjectFactory, appPackage: String): Boolean {
        val payIntent = Intent()
        payIntent.data = Uri.parse("upi://pay")
        payIntent.setPackage(appPackage)
        return objectFactory.queryActivities(payIntent)?.isNotEmpty() == true
    }
}
