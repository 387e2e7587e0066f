/*
 * Installs the dynamic RN and RC feature modules on demand through Play Core split install, then
 * loads their native libraries and reports the new state. installModule first checks the build
 * flags and the configured invocation point. An RC module that is already installed goes straight
 * to handleDynamicDownloadSuccess. Otherwise a session listener is registered and the install
 * starts on an IO coroutine; the listener unregisters itself on terminal statuses and runs the
 * success handler after INSTALLED. All calls share the singleton's fields, and soMode chooses
 * between SoLoader and SplitInstallHelper for RC libraries.
 */
package com.bralanor.coregame.common.communication

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.facebook.soloader.DirectorySoSource
import com.facebook.soloader.SoLoader
import com.bralanor.coregame.BuildConfig
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.dynamicasset.BaseDynamicAssetManager
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.coregame.common.utility.runtimevars.RunTimeVarsUtility
import com.google.android.play.core.splitinstall.SplitInstallException
import com.google.android.play.core.splitinstall.SplitInstallHelper
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Streams this file's bytes into the target, which FileOutputStream creates or truncates. use
 * closes both streams even when the copy throws.
 */
fun File.copyTo(file: File) {
    FileInputStream(this).use { input ->
        FileOutputStream(file).use { output ->
            input.copyTo(output)
        }
    }
}

object DynamicFeatureManager : BaseDynamicAssetManager() {



    const val TAG = "DynamicFeatureManager"
    /**
     * Passed to startConfirmationDialogForResult, so the confirmation result returns to the
     * activity under this code.
     */
    const val REQUEST_CODE_DFM_PERMISSION = 10999
    /**
     * The split name looked up in installedModules to decide whether the RC module is already
     * present.
     */
    private const val MODULE_NAME_RC = "dynamicRC"


    /**
     * Read once when the object is initialised, defaulting to "customLoc". For RC libraries,
     * "customLoc" tries SoLoader on the splitcompat folders first and "splitHelper" goes straight
     * to SplitInstallHelper. With any other value, no RC library is loaded.
     */
    var soMode = RunTimeVarsUtility.getStringRunTimeVar("soLoaderMode", "customLoc")

    init {
        Logger.e(TAG, "SO MODE ::$soMode")
    }


     /**
      * Holds only the listener registered most recently; earlier requests keep their own reference
      * in ownListener.
      */
     var listener: SplitInstallStateUpdatedListener? = null

    /**
     * Set to true when the RN module succeeds; handleDynamicDownloadSuccess logs it before
     * notifying Unity.
     */
    var mecDownloadStatus = false
    /**
     * Renames the generated setter so it does not clash with setMecDownloadStatusUpdated below,
     * which has the same JVM signature. While this is true, RN success skips
     * updateDownloadStatusToUnity.
     */
    @set:JvmName("mecDownloadStatusUpdatedProp")
    var mecDownloadStatusUpdated = false

    fun setMecDownloadStatusUpdated(status: Boolean) {
        mecDownloadStatusUpdated = status
    }

    var downloadingToast: Toast? = null
    private var mInvocationPoint = ""


    /**
     * mContext must be an Activity if Play asks for user confirmation, because
     * handleUserConfirmation casts it.
     */
    fun installModule(
        invocationPoint: String,
        mContext: Context,
        moduleType: DFMModuleType
    ) {

        // Does nothing unless this is a dynamic RC or RN Play Store build or the poker Play Store
        // flavor.
        if (!BuildConfig.DYNAMIC_RC_PS_BUILD &&
            !BuildConfig.DYNAMIC_RN_PS_BUILD &&
            !FlavorManager.isPokerPSFlavor()
        ) {
            return
        }


        // RN always passes this check; RC passes only when invocationPoint equals the configured
        // value.
        if (!checkInvocationPointFromZK(moduleType, invocationPoint)) {
            FirebaseCrashlytics.getInstance().log("DFM - Wrong invocation point - $invocationPoint")
            return
        }

        val splitInstallManager =
            SplitInstallManagerFactory.create(mContext)
        // Stays 0 until the startInstall success callback stores the real session id. The listener
        // acts only on updates whose id equals this value.
        var mySessionId = 0
        // The lambda cannot refer to itself while it is being initialised, so it reads this var,
        // which is assigned right after the lambda is created and before any update can arrive.
        var ownListener: SplitInstallStateUpdatedListener? = null

        if (!moduleAlreadyExists(splitInstallManager, moduleType)) {
            // Reacts only to updates of the session started by this request
            val stateListener = SplitInstallStateUpdatedListener { state ->
                if (state.sessionId() == mySessionId) {
                    Logger.d(TAG,"SplitInstallStateUpdatedListener --- Status is :: ${state.status()}")
                    when (state.status()) {
                        SplitInstallSessionStatus.DOWNLOADING -> {
                            Logger.e(TAG,"SplitInstallSessionStatus :: DOWNLOADING...")
                            FirebaseCrashlytics.getInstance().log("DFM - SessionStatus.DOWNLOADING")
                            displayLoadingState(mContext, state)
                        }
                        SplitInstallSessionStatus.DOWNLOADED -> {
                            FirebaseCrashlytics.getInstance().log("DFM - SessionStatus.DOWNLOADED")
                        }
                        SplitInstallSessionStatus.INSTALLING -> {
                            FirebaseCrashlytics.getInstance().log("DFM - SessionStatus.INSTALLING")
                            Logger.e(TAG,"DFM : $moduleType ${moduleType.moduleName}")
                        }
                        // Unregisters before doing the success work, so this listener gets no
                        // further updates.
                        SplitInstallSessionStatus.INSTALLED -> {
                            Logger.e(TAG,"SplitInstallSessionStatus :: INSTALLED...")
                            unregisterListener(splitInstallManager, ownListener)
                            showSplitStatusToast(mContext, "Installed")

                            FirebaseCrashlytics.getInstance().log("DFM - SessionStatus.INSTALLED")
                            // The completion analytics event is sent only while the stored flag is
                            // false. Once the flag is set, later installs of either module type
                            // skip the event.
                            if(!PreferenceManager.getInstance().dynamicRNDownloadCompletedStatus){
                                PreferenceManager.getInstance().setDynamicRNDownloadCompleted(true)
                                sendDynamicPSAnalyticsEvents("mec_bgapp_download_complete")
                            }
                            handleDynamicDownloadSuccess(mContext, moduleType)
                        }
                        SplitInstallSessionStatus.FAILED -> {
                            unregisterListener(splitInstallManager, ownListener)
                            showSplitStatusToast(mContext, "Failed...")
                            FirebaseCrashlytics.getInstance().log("DFM - SessionStatus.FAILED")
                        }
                        SplitInstallSessionStatus.CANCELING -> {
                            FirebaseCrashlytics.getInstance().log("DFM - SessionStatus.CANCELING")
                        }
                        SplitInstallSessionStatus.CANCELED -> {
                            unregisterListener(splitInstallManager, ownListener)
                            FirebaseCrashlytics.getInstance().log("DFM - SessionStatus.CANCELED")
                        }
                        SplitInstallSessionStatus.PENDING -> {
                            FirebaseCrashlytics.getInstance().log("DFM - SessionStatus.PENDING")
                        }
                        // Play needs the user's approval before it continues; the result arrives
                        // under REQUEST_CODE_DFM_PERMISSION.
                        SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION -> {
                            handleUserConfirmation(mContext, state, splitInstallManager)
                        }
                        SplitInstallSessionStatus.UNKNOWN -> {
                            unregisterListener(splitInstallManager, ownListener)
                        }
                    }
                }
            }
            // The terminal branches (INSTALLED, FAILED, CANCELED, UNKNOWN) unregister this
            // request's own listener. The field holds the most recently registered listener.
            ownListener = stateListener
            listener = stateListener
            splitInstallManager.registerListener(stateListener)
            val request =
                SplitInstallRequest.newBuilder().addModule(moduleType.moduleName)
                    .build()
                        // startInstall is called from an IO coroutine; the session id and its
                        // follow-up work come from the Task listeners chained below.
                        CoroutineScope(Dispatchers.IO).launch( //for asynchronous calls
                            block = {
                                splitInstallManager.startInstall(request)
                                    .addOnSuccessListener {
                                        FirebaseCrashlytics.getInstance()
                                            .log("DFM - Success")
                                            Logger.d("DFM", "success")
                                        // From here on, the listener recognises this session's
                                        // updates.
                                        mySessionId = it
                                        showSplitStatusToast(mContext, "Download requested")
                                        // Same once-only pattern as the completion event: the init
                                        // event is sent only the first time the started flag is
                                        // stored.
                                        if(!PreferenceManager.getInstance().dynamicRNDownloadStartedStatus){
                                            PreferenceManager.getInstance().setDynamicRNDownloadStarted(true)
                                            Logger.e(TAG,"Downloading state occured...")
                                            sendDynamicPSAnalyticsEvents("mec_bgapp_download_init")
                                        }
                                    }
                                    .addOnFailureListener {
                                        if (it is SplitInstallException) {
                                            if (it.errorCode == SplitInstallErrorCode.NETWORK_ERROR) {
                                                FirebaseCrashlytics.getInstance()
                                                    .log("DFM -Network Exception:${it.message}")

                                            } else if (it.errorCode == SplitInstallErrorCode.ACTIVE_SESSIONS_LIMIT_EXCEEDED) {
                                                FirebaseCrashlytics.getInstance().log("DFM -Network Exception:${it.message}")
                                                checkForActiveDownloads(splitInstallManager)

                                            }
                                        }
                                        FirebaseCrashlytics.getInstance().log("DFM - Failure")
                                        it.message?.let { message -> Logger.d(TAG, message) }
                                        showSplitStatusToast(mContext, "FAILURE")
                                        // Uses stateListener directly because the failure path can
                                        // run before any state update arrives.
                                        unregisterListener(splitInstallManager, stateListener)
                                    }
                            })

        } else {
            // Already installed: libraries are loaded and the status is reported at once, with no
            // listener or session.
            handleDynamicDownloadSuccess(mContext, moduleType)
            FirebaseCrashlytics.getInstance()
                .log("DFM - ModuleAlreadyExists: invocation - $invocationPoint")
            return
        }
        // Reached only on the install path, because the else branch returns. It can be logged
        // before the start task completes.
        FirebaseCrashlytics.getInstance().log("DFM - Start")

    }

    /**
     * An empty runtime var falls back to "1" on any poker flavor and "0" otherwise. For example,
     * on a poker flavor with no runtime var, invocation point "1" passes and "0" fails.
     */
    private fun checkInvocationPointFromZK(type: DFMModuleType, invocationPoint:String): Boolean {
        if(type == DFMModuleType.DYNAMIC_RN){
            return true
        } else {
            var invcPoint = RunTimeVarsUtility.getStringRunTimeVar("dynamic_rc_invocation", "")
            if(invcPoint.isEmpty()) {
                invcPoint = if(FlavorManager.isAnyPokerFlavor()) "1" else "0"
            }
            if(invocationPoint == invcPoint) {
                return true
            }
            return false
        }
    }

    /**
     * RN is never treated as installed, so it always goes through an install request. For RC, the
     * result is also written to shared preferences as a side effect.
     */
    private fun moduleAlreadyExists(splitInstallManager: SplitInstallManager, type: DFMModuleType) : Boolean {
        if(type == DFMModuleType.DYNAMIC_RN){
            return false
        } else if(type == DFMModuleType.DYNAMIC_RC) {
            val exist = splitInstallManager.installedModules.contains(MODULE_NAME_RC)
            updateDownloadStatusSharedPrefs(exist)
            return exist
        } else
            return false
    }

    private fun displayLoadingState(context: Context, state: SplitInstallSessionState) {
    }

    // Cancels sessions that are still downloading
    internal fun checkForActiveDownloads(splitInstallManager: SplitInstallManager) {
        // Session states are queried asynchronously. If the query fails, nothing is cancelled;
        // only sessions in DOWNLOADING are cancelled.
        splitInstallManager.sessionStates.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                task.result?.let {
                    it.forEach {
                        if (it.status() == SplitInstallSessionStatus.DOWNLOADING) {
                            splitInstallManager.cancelInstall(it.sessionId())
                        }
                    }
                }
            }
        }
    }

    /**
     * Every success path, whether an immediate existing install or a listener INSTALLED, goes
     * through here. Each call repeats the library loading and the status updates.
     */
    private fun handleDynamicDownloadSuccess(context: Context, type: DFMModuleType) {
        Logger.e(TAG,"handleDynamicDownloadSuccess :: for $type ")
        when (type) {
            DFMModuleType.DYNAMIC_RN -> {
                mecDownloadStatus = true
                val warmupApps = getRNLibsToPreload()
                Logger.e(TAG,"Logging split dirs")
                // splitSourceDirs is null when the app has no installed splits. forEach returns
                // Unit, which is never null, so the run block executes only in that null case.
                context.applicationInfo.splitSourceDirs?.forEach {
                    Logger.e(TAG,it)
                }?:run{
                    Logger.e(TAG,"Split dirs are null for this build")
                }
                loadNativeLib(context, warmupApps,type)
                // updateDownloadStatusToUnity is skipped once mecDownloadStatusUpdated has been
                // set through its setter.
                if (!mecDownloadStatusUpdated) {
                    Logger.d(TAG,"Updating the download status $mecDownloadStatus to Unity")
                    updateDownloadStatusToUnity()
                }
            }
            DFMModuleType.DYNAMIC_RC -> {
                // A failure to load RC libraries is printed and ignored, so the preferences and
                // the RN notification are still updated.
                try {
                    loadNativeLib(context)
                }catch (e:Exception){
                    e.printStackTrace()
                }

                updateDownloadStatusSharedPrefs(true)
                updateDownloadedStatusToRN()
                FirebaseCrashlytics.getInstance().log("DFM - Updated RN")
            }
            else -> {
            }
        }
    }

    /**
     * Loaded in list order: hermes, then hermes_executor.
     */
    private fun getRNLibsToPreload(): MutableList<String> {
        val warmupApps = mutableListOf<String>()

        warmupApps.add("hermes")
        warmupApps.add("hermes_executor")
        return warmupApps
    }

    /**
     * The defaults make loadNativeLib(context) the RC path. For RN, the first library that fails
     * to load stops the loop, and the error is only logged.
     */
    private fun loadNativeLib(context: Context, libsToBePreloaded: List<String> = listOf<String>(),type: DFMModuleType = DFMModuleType.DYNAMIC_RC) {
        try {
            if(type == DFMModuleType.DYNAMIC_RN){
                for (lib in libsToBePreloaded){
                    Logger.d(TAG, "Loading library ${lib} ")
                    SplitInstallHelper.loadLibrary(context, lib);
                }
            }
        }catch (e:Exception){
            Logger.e(TAG, "Error loading library after install")
        }
        if(type == DFMModuleType.DYNAMIC_RC) {
            when (soMode) {
                "customLoc" -> {
                    try {
                        // Each subfolder of filesDir/splitcompat is scanned for
                        // native-libraries/<arch> directories.
                        val path = File(context.filesDir, "splitcompat").also {
                            Logger.d(TAG, "SO MODE CUSTOM LOC")
                        }
                        var isLoadedWithSoloader = false
                        try {
                            if (path.exists() && path.isDirectory) {
                                var isSplitFound = false
                                // If a listing returns null, the !! throws, and the catch below
                                // leaves isLoadedWithSoloader false, so SplitInstallHelper is
                                // used.
                                for (dir in path?.listFiles()!!) {
                                    val nativeLibDir = File(dir, "native-libraries")
                                    if (nativeLibDir.exists() && path.isDirectory) {
                                        for (arch in nativeLibDir.listFiles()!!) {
                                            Logger.d(
                                                TAG,
                                                "split folder${arch.absolutePath}"
                                            )
                                            // Each arch directory is prepended, so SoLoader
                                            // searches it before sources added earlier.
                                            addSoLoaderSource(arch)
                                            isSplitFound = true
                                        }
                                    }
                                }

                                // SoLoader is used only when at least one arch directory was
                                // found.
                                if (isSplitFound) {
                                    FirebaseCrashlytics.getInstance()
                                        .log("Split source found, loading using SoLoader")
                                    loadFromSoLoader()
                                    isLoadedWithSoloader = true
                                }
                            }
                        } catch (err: Exception) {
                            err.printStackTrace()
                            Logger.e(TAG, err.cause?.message ?: "")
                        }

                        // Fallback for when no split folder was found or the SoLoader attempt
                        // threw.
                        if (!isLoadedWithSoloader) {
                            FirebaseCrashlytics.getInstance()
                                .log("Split source not found, loading using SplitHelper")
                            loadUsingSplitHelper(context)
                        }
                    }catch (e:Exception){
                        Logger.e(TAG, "Error loading library after install")
                    }
                }
                "splitHelper" -> {
                    try {
                        Logger.d(TAG, "SO_MODE_SPLIT_HELPER")
                        loadUsingSplitHelper(context)
                    }catch (e:Exception){
                        Logger.e(TAG, "Error loading library after install")
                    }
                }
            }
        }
    }



    private fun addSoLoaderSource(file: File) {
        SoLoader.prependSoSource(DirectorySoSource(file, 1))
    }

    private fun loadFromSoLoader() {
        // Loads unity before il2cpp from the sources added above.
        SoLoader.loadLibrary("unity")
        SoLoader.loadLibrary("il2cpp")
    }

    /**
     * Loads main, unity and il2cpp in that order. A failure throws to the caller's catch, and the
     * remaining libraries are skipped.
     */
    private fun loadUsingSplitHelper(context: Context) {
        SplitInstallHelper.loadLibrary(context, "main")
        SplitInstallHelper.loadLibrary(context, "unity")
        SplitInstallHelper.loadLibrary(context, "il2cpp")
    }

    fun onActivityResult(intent: Intent?) {
    }

    private fun handleUserConfirmation(
        context: Context,
        state: SplitInstallSessionState,
        splitInstallManager: SplitInstallManager
    ) {
        // Throws ClassCastException if context is not an Activity; only the
        // REQUIRES_USER_CONFIRMATION branch calls this.
        splitInstallManager.startConfirmationDialogForResult(state, context as Activity, REQUEST_CODE_DFM_PERMISSION)
    }

    internal fun sendDynamicPSAnalyticsEvents(eventName :String){
        Logger.e(TAG,"sendDynamicPSAnalyticsEvents :: Event Name is :: ${eventName} :: Current Flavour is RC PS:: ${FlavorManager.isRCPlaystoreFlavor()} :: Id Dynamic RN Build :: ${BuildConfig.DYNAMIC_RN_PS_BUILD}")
        // The event is sent only on the RC Play Store flavor of a dynamic RN build; otherwise this
        // only logs.
        if(FlavorManager.isRCPlaystoreFlavor()){
            if(BuildConfig.DYNAMIC_RN_PS_BUILD){
                // The device id is serialized on its own and stored as a string under
                // metadata_extra, so that field holds JSON text inside the outer JSON.
                val jsonObjMetaData = JSONObject()
                jsonObjMetaData.put("deviceId",NativeUtil.getDeviceId(KrakenApplication.getApplicationContext()))
                val metaDataStr = jsonObjMetaData.toString()
                val jsonObj = JSONObject()
                jsonObj.put("event", "gtm.download")
                jsonObj.put("id", eventName)
                jsonObj.put("url", "")
                jsonObj.put("userId", PreferenceManager.getInstance().userId)
                jsonObj.put("app_version", BuildConfig.VERSION_NAME)
                jsonObj.put("metadata_extra",metaDataStr)
                jsonObj.put("timestamp",System.currentTimeMillis().toString())
                val jsonStr = jsonObj.toString()
                AnalyticsUtil.sendAnalyticsEvent(
                    "clickStreamData",
                    AnalyticsUtil.createAnalyticsPayload(
                        jsonStr
                    )

                )
            }
        }



    }

    private fun unregisterListener(splitInstallManager: SplitInstallManager, stateListener: SplitInstallStateUpdatedListener?) {
        // A null listener is ignored, so callers can pass ownListener without checking it.
        stateListener?.let {
            splitInstallManager.unregisterListener(stateListener)
        }
    }

     internal fun showSplitStatusToast(context: Context, message: String){
    }
}
