/*
 * Keeps one shared instance of each feature module (permission, storage, webview, websocket,
 * contact, downloader, location, Google API, network, payment) in a volatile field and builds it
 * on first request. Eight of the create methods use double-checked locking: they read the field
 * without a lock, then read it again inside synchronized(this) before constructing. Concurrent
 * first callers therefore share one instance, and later callers get the cached one whatever
 * arguments they pass. Payment and webview differ: every call unregisters and drops the previous
 * instance and builds a new one. Location and network also write global configuration on every
 * call, even when the cached instance is returned.
 */
package com.bralanor.coregame.common.communication.nativecomm

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context

import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.bralanor.pgcontact.communication.ContactCommunicationController
import com.bralanor.pgdownloader.communication.DownloaderCommunicationController
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pggoogleapi.communication.GoogleApiCommunicationManager
import com.bralanor.pglocation.communication.LocationCommunicationManager
import com.bralanor.pgnetwork.communication.NetworkCommunicationManager
import com.bralanor.pgnetwork.utils.CommonConfig
import com.bralanor.pgnetwork.utils.CookieConfig
import com.bralanor.pgnetwork.utils.NetworkCommonData
import com.bralanor.pgpayment.comm.external.PGPaymentCommunicationManager
import com.bralanor.pgpayment.sdk.PaymentConfig
import com.bralanor.pgpermission.communication.PGPermissionHandler
import com.bralanor.pgstorage.communication.StorageCommunicationManager
import com.bralanor.pgwebsocket.communication.PGWebSocketEventHandler
import com.bralanor.pgwebview.communication.WebviewRequestEventHandler
import com.google.gson.Gson

/**
 * The object keeps Context and Activity references in static fields for the life of the process,
 * which is what this lint warning flags.
 */
@SuppressLint("StaticFieldLeak")
object ModuleFactory {
    const val TAG = "ModuleFactory"
    /**
     * Volatile makes the unlocked first read see a reference published inside the lock by another
     * thread, so the fast path needs no synchronization.
     */
    @Volatile
    private var pgPermissionHandler: PGPermissionHandler? = null

    @Volatile
    private var storageCommunicationManager: StorageCommunicationManager? = null

    @Volatile
    private var webviewRequestEventHandler: WebviewRequestEventHandler? = null

    @Volatile
    private var pgWebSocketEventHandler: PGWebSocketEventHandler? = null

    @Volatile
    private var contactCommunicationController: ContactCommunicationController? = null

    @Volatile
    private var downloadCommunicationController: DownloaderCommunicationController? = null

    @Volatile
    private var locationCommunicationManager: LocationCommunicationManager? = null

    @Volatile
    private var googleApiCommunicationManager: GoogleApiCommunicationManager? = null

    @Volatile
    private var networkCommunicationManager: NetworkCommunicationManager? = null

    /**
     * Read once, when the object is first initialised, and passed only to the network manager.
     */
    private val isLogsEnabled: Boolean = KrakenApplication.isLogsEnabled()

    @Volatile
    private var pgPaymentCommunicationManager: PGPaymentCommunicationManager? = null

    fun createContactModule(
        mContext: Context,
        pgEventBus: PGEventBus
    ): ContactCommunicationController {
        Logger.d(
            TAG,
            "createContactModule:: $mContext"
        )
        // If two threads both find null here, the second check inside the lock stops the second
        // one from building another controller. The context and bus from the first call are kept,
        // and later arguments are ignored.
        return contactCommunicationController ?: synchronized(this) {
            contactCommunicationController ?: ContactCommunicationController(
                mContext,
                pgEventBus
            )
                .also {
                    contactCommunicationController = it
                }
        }
    }
    fun createDownloadModule(
        mContext: Context,
        controllerType: String,
        pgEventBus: PGEventBus,
        callbackEventType: String,
        callbackEventName: String
    ): DownloaderCommunicationController {
        Logger.d(TAG, "createDownloadModule:: $mContext")
        // The controller type and callback event names from the first call stay fixed. A later
        // call with different values still returns the first controller.
        return downloadCommunicationController ?: synchronized(this) {
            downloadCommunicationController ?: DownloaderCommunicationController(mContext, controllerType, pgEventBus, callbackEventType, callbackEventName)
                .also {
                    downloadCommunicationController = it
                }
        }
    }
    /**
     * Follows the same double-checked pattern. The callback type and name are bound to the manager
     * only when it is first built.
     */
    fun createGoogleApiModule(mContext: Context, pgEventBus: PGEventBus, callbackEventType:String, callbackEventName:String): GoogleApiCommunicationManager {
        Logger.d(TAG, "createGoogleApiModule:: $mContext")
        return googleApiCommunicationManager ?: synchronized(this) {
            googleApiCommunicationManager ?: GoogleApiCommunicationManager(mContext, pgEventBus, directEventCallbackType = callbackEventType, directEventCallbackName = callbackEventName)
            .also {
                googleApiCommunicationManager = it
            }
        }
    }

    fun createLocationModule(mContext: Context, pgEventBus: PGEventBus, callbackEventType: String, callbackEventName: String): LocationCommunicationManager {
        Logger.d(TAG, "createLocationModule:: $mContext")
        // This static URL is assigned before the cache check, so it is refreshed on every call,
        // including calls that return an existing manager.
        LocationCommunicationManager.serverUrlToFetchAddress = NativeUtil.getServerUrlToFetchAddress()
        return locationCommunicationManager ?: synchronized(this) {
            locationCommunicationManager ?: LocationCommunicationManager(
                mContext,
                pgEventBus,
                directEventCallbackType = callbackEventType,
                directEventCallbackName = callbackEventName
            )
                .also {
                    locationCommunicationManager = it
                }
        }
    }

    /**
     * A parameter with a default value comes before parameters without one, so a caller can leave
     * controllerType out only by naming the later arguments.
     */
    fun createNetworkModule(
        mContext: Context,
        url: String,
        pgEventBus: PGEventBus,
        controllerType: String = "retrofit",
        cookieConfig: CookieConfig,
        commonConfig: CommonConfig
    ): NetworkCommunicationManager {
        // Both assignments run on every call, before the cache check. The exclusion list is
        // written into the caller's cookieConfig object, and the common config is stored globally.
        cookieConfig.excludeEndPoints = NativeUtil.excludeList
        NetworkCommonData.commonConfig = commonConfig
        // Gson serialises the whole cookie config into the debug log line.
        Logger.d(TAG, "createNetworkModule:: $url and config = ${Gson().toJson(cookieConfig)}")
        return networkCommunicationManager ?: synchronized(this) {
            networkCommunicationManager ?: NetworkCommunicationManager(mContext, url, controllerType = controllerType, pgEventBus = pgEventBus, commonConfig = commonConfig, cookieConfig = cookieConfig, isLogsEnabled = isLogsEnabled)
                .also {
                    networkCommunicationManager = it
                }
        }
    }

    fun createPaymentModule(activity: Activity, paymentConfig: PaymentConfig, pgEventBus: PGEventBus, callbackEventType: String, callbackEventName: String): PGPaymentCommunicationManager {
            Logger.d(TAG, "createPaymentModule:: $activity, paymentConfig:: $paymentConfig")

            // Any previous instance is released so a fresh one is always built
            if (pgPaymentCommunicationManager != null) {
                pgPaymentCommunicationManager!!.unregisterModule()
                pgPaymentCommunicationManager = null
            }
            // The field was just cleared, so this path normally builds a new manager from the
            // given activity, config and callbacks, together with fixed provider and module-type
            // strings.
            return pgPaymentCommunicationManager ?: synchronized(this) {
                pgPaymentCommunicationManager ?: PGPaymentCommunicationManager(
                        activity,
                        "Juspay",
                        paymentConfig,
                        "payment",
                        pgEventBus,
                        callbackEventType,
                        callbackEventName
                )
                .also {

                    pgPaymentCommunicationManager = it
                }
            }
    }

    /**
     * The permission handler uses the same double-checked pattern: once built, it is reused for
     * every later caller.
     */
    fun createPermissionModule(mContext: Context, pgEventBus: PGEventBus): PGPermissionHandler {
        Logger.d(
            TAG,
            "createPermissionModule:: $mContext"
        )
        return pgPermissionHandler ?: synchronized(this) {
            pgPermissionHandler ?: PGPermissionHandler(
                mContext,
                pgEventBus
            )
                .also {
                    pgPermissionHandler = it
                }
        }
    }

    /**
     * The storage manager is reused in the same way, and it keeps the context and event bus from
     * the first call.
     */
    fun createStorageModule(mContext: Context, pgEventBus: PGEventBus): StorageCommunicationManager {
        Logger.d(
            TAG,
            "createStorageModule:: $mContext"
        )
        return storageCommunicationManager ?: synchronized(this) {
            storageCommunicationManager ?: StorageCommunicationManager(
                mContext,
                pgEventBus
            )
                .also {
                    storageCommunicationManager = it
                }
        }
    }

    /**
     * The websocket handler is cached under the same lock as every other module, so one thread
     * building it briefly blocks the others.
     */
    fun createWebsocketModule(mContext: Context, pgEventBus: PGEventBus): PGWebSocketEventHandler {
        Logger.d(
            TAG,
            "createWebsocketModule:: $mContext"
        )
        return pgWebSocketEventHandler ?: synchronized(this) {
            pgWebSocketEventHandler ?: PGWebSocketEventHandler(mContext, pgEventBus)
                .also {
                    pgWebSocketEventHandler = it
                }
        }
    }

    fun createWebviewModule(
        mContext: Context,
        metadata: String,
        pgEventBus: PGEventBus
    ): WebviewRequestEventHandler? {

        // The function returns null when no current activity is available. Exceptions from the
        // inner block are caught below, which then returns whatever handler the field holds.
        return try {
            // Any previous instance is released so a fresh one is always built
            if (webviewRequestEventHandler != null) {
                webviewRequestEventHandler!!.unregisterModule()
                webviewRequestEventHandler = null
            }

            Logger.d(
                TAG,
                "createWebviewModule:: $mContext, metadata:: $metadata"
            )
            webviewRequestEventHandler ?: synchronized(this) {
                try {
                    // When getCurrentActivity() returns null, the let block is skipped, the field
                    // stays null, and null becomes the function's result.
                    webviewRequestEventHandler ?: KrakenApplication.getCurrentActivity()?.let { currentActivity ->
                        WebviewRequestEventHandler(
                            currentActivity,
                            pgEventBus
                        )
                        .also {
                            webviewRequestEventHandler = it
                            // Runs only when a new handler was built from the current activity. It
                            // logs the runtime flag at error level, then copies it into a static
                            // on the handler class, defaulting to false.
                            Logger.e(TAG, "createWebviewModule :: value of isWindowCacheSupported :: " +
                                    RunTimeVarsUtility.getBooleanRunTimeVar("isWindowCacheSupported", false))
                            WebviewRequestEventHandler.isWindowCacheSupported = RunTimeVarsUtility.getBooleanRunTimeVar("isWindowCacheSupported", false)
                        }
                    }
                 } catch (e: Exception) {
                    Logger.e(TAG, "createWebviewModule:: In catch block")
                    e.printStackTrace()
                    // A non-null field here means the exception came after the assignment at 237,
                    // for example from the runtime-var lookup. Rethrowing hands control to the
                    // outer catch, which returns that handler.
                    if(webviewRequestEventHandler != null) throw IllegalMonitorStateException()
                    synchronized(this) {
                        if (webviewRequestEventHandler == null) {
                            webviewRequestEventHandler =
                                WebviewRequestEventHandler(mContext, pgEventBus)
                        }
                    }
                    // The exception is thrown every time. The outer catch then finds the
                    // context-bound handler just stored and returns it, with
                    // isWindowCacheSupported left unset.
                    throw IllegalMonitorStateException()
                }

            }
        } catch (e: Exception) {
            // Fall back to a handler bound to the given context
            Logger.e(TAG, "createWebviewModule:: In catch block")
            // This branch also handles failures from before the lock, such as unregisterModule()
            // or logging throwing.
            e.printStackTrace()
            webviewRequestEventHandler ?: synchronized(this) {
                webviewRequestEventHandler ?: WebviewRequestEventHandler(mContext, pgEventBus).also {
                    webviewRequestEventHandler = it
                }
            }
        }
    }
}
