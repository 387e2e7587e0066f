/*
 * Tracks and moves Play Asset Delivery packs: one Unity pack and several native packs (fonts and
 * shared-object folders). installUnityPack and installPack filter out packs already present, then
 * fetch the rest through the shared assetPackManager on the IO coroutineScope. Status changes
 * arrive in onPackStateUpdate, which copies finished content into filesDir and counts native
 * completions until the batch total is reached. While the Unity download runs, native requests are
 * parked in mPendingNativeAssetList. That list is handed to installPack once the Unity pack
 * completes.
 */
package com.bralanor.coregame.common.assetdelivery

import android.util.Log
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.dynamicasset.BaseDynamicAssetManager
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.assetpacks.AssetPackLocation
import com.google.android.play.core.assetpacks.AssetPackManagerFactory
import com.google.android.play.core.assetpacks.AssetPackState
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener
import com.google.android.play.core.assetpacks.model.AssetPackStatus
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object AssetDeliveryManager : BaseDynamicAssetManager() {

    /**
     * Set by initiateDownload for Unity batches and cleared on Unity completion, failure or
     * cancel; while true, installPack queues native packs instead of fetching them.
     */
    internal var mIsUnityDownloadInProgress: Boolean = false
    /**
     * Counts native COMPLETED updates since the last native initiateDownload; compared with
     * mTotalAssetRequired in onPackDownloadComplete.
     */
    private var mTotalAssetDownloaded = 0
    private var mTotalAssetRequired = 0
    /**
     * Epoch milliseconds when the Unity fetch began; a reset value of 0 makes the completion
     * duration equal the current time.
     */
    private var mUnityAssetDownloadStartTime: Long = 0
    private var mAssetListenerInterface: AssetPackStateUpdateListener? = null
    /**
     * Native packs held back during a Unity download, kept without duplicates by
     * queuePendingAssets.
     */
    private var mPendingNativeAssetList: MutableList<String> = mutableListOf()
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others, so a failing pack
     * removal or install does not stop later work.
     */
    internal val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    internal val assetPackManager = AssetPackManagerFactory.getInstance(KrakenApplication.mAppContext)
    private const val TAG = "AssetDeliveryManager"

    @JvmStatic
    fun onPackStateUpdate(assetPackState: AssetPackState) {
        // Only COMPLETED, FAILED and CANCELED change state; PENDING and DOWNLOADING also report
        // events, and the other statuses are only logged.
        when (assetPackState.status()) {
            AssetPackStatus.PENDING -> {
                Logger.e(TAG, "registerListener :: Package Name is :: ${assetPackState.name()} :: State is :: PENDING")
                CrashlyticsUtility.logError( ":: ADM :: Package Name is ::  ${assetPackState.name()} :: State is :: PENDING")
                ADMUtility.sendDynamicAssetDeliveryEvents(assetPackState.name() + "_download_started")
            }

            AssetPackStatus.DOWNLOADING -> {
                Logger.e(TAG, "registerListener :: Package Name is :: ${assetPackState.name()} :: State is :: DOWNLOADING")
                CrashlyticsUtility.logError(":: ADM :: Package Name is ::  ${assetPackState.name()} :: State is :: DOWNLOADING")
                ADMUtility.handleDownloadingStatus(assetPackState)
            }

            AssetPackStatus.TRANSFERRING -> {
                Logger.e(TAG, "registerListener :: Package Name is :: ${assetPackState.name()} :: State is :: TRANSFERRING")
                CrashlyticsUtility.logError(":: ADM :: Package Name is ::  ${assetPackState.name()} :: State is :: TRANSFERRING")
            }

            AssetPackStatus.COMPLETED -> {
                Logger.e(TAG, "registerListener :: Package Name is :: ${assetPackState.name()} :: State is :: COMPLETED")
                CrashlyticsUtility.logError(":: ADM :: Package Name is ::  ${assetPackState.name()} :: State is :: COMPLETED")
                // Copying depends on the pack name, and names not listed here still count as a
                // completed native pack.
                when (assetPackState.name()) {
                    "unityAssetPack" -> {
                        handleUnityAssetDownload(assetPackState.name())
                        // The Unity pack is not counted towards the native pack total
                        return
                    }
                    "dynamicRNAssetPack" -> handleDynamicRNAssetPack(assetPackState.name())
                    "x86sofiles", "x64sofiles" -> handleSoFiles(assetPackState.name())
                }
                // Example: a batch of {"x86sofiles", "dynamicRNAssetPack"} sets the total to 2;
                // the first completion leaves 1 of 2, and the second reaches 2 of 2 and reports to
                // Unity.
                mTotalAssetDownloaded += 1
                onPackDownloadComplete(assetPackState.name())
            }

            AssetPackStatus.FAILED -> {
                Logger.e(TAG, "registerListener :: Package Name is :: ${assetPackState.name()} :: State is :: FAILED :: Error code is :: ${assetPackState.errorCode()}")
                CrashlyticsUtility.logError(":: ADM :: Package Name is :: ${assetPackState.name()} :: State is :: FAILED :: Error code is :: ${assetPackState.errorCode()}")
                // A failed Unity pack is requested again, which fetches it unless isPackInstalled
                // already reports it installed; native failures are only logged.
                if (assetPackState.name() == "unityAssetPack") {
                    mIsUnityDownloadInProgress = false
                    mUnityAssetDownloadStartTime = 0
                    installUnityPack(listOf("unityAssetPack"))
                }
            }

            AssetPackStatus.CANCELED -> {
                Logger.e(TAG, "registerListener :: Package Name is :: ${assetPackState.name()} :: State is :: CANCELED")
                CrashlyticsUtility.logError(":: ADM :: Package Name is :: ${assetPackState.name()} :: State is :: CANCELED")
                // Handled like FAILED: the in-progress flag and start time are reset before the
                // retry, so installPack no longer queues behind it.
                if (assetPackState.name() == "unityAssetPack") {
                    mIsUnityDownloadInProgress = false
                    mUnityAssetDownloadStartTime = 0
                    installUnityPack(listOf("unityAssetPack"))
                }
            }

            AssetPackStatus.WAITING_FOR_WIFI -> {
                Logger.e(TAG, "registerListener :: Package Name is :: ${assetPackState.name()} :: State is :: WAITING_FOR_WIFI")
                CrashlyticsUtility.logError(":: ADM :: Package Name is :: ${assetPackState.name()} :: State is :: WAITING_FOR_WIFI")
            }

            AssetPackStatus.NOT_INSTALLED -> {
                Logger.e(TAG, "registerListener :: Package Name is :: ${assetPackState.name()} :: State is :: NOT_INSTALLED")
                CrashlyticsUtility.logError(":: ADM :: Package Name is :: ${assetPackState.name()} :: State is :: NOT_INSTALLED")
            }

            AssetPackStatus.UNKNOWN -> {
                Logger.e(TAG, "registerListener :: Package Name is :: ${assetPackState.name()} :: State is :: UNKNOWN")
                CrashlyticsUtility.logError(":: ADM :: Package Name is :: ${assetPackState.name()} :: State is :: UNKNOWN")
            }
        }
    }

    /**
     * Makes an installed pack's content available in filesDir; packs without a mapping, such as
     * the shared-object packs, return at once.
     */
    private fun checkAndTransferAssets(assetPack: String) {
        try {
            val (assetFolder, destinationFolderPath) = when (assetPack) {
                "unityAssetPack" -> Pair("UnityAssets/Android", "UnityPADAssets/Android")
                "dynamicRNAssetPack" -> Pair("fonts", "fonts")
                else -> return
            }

            // If the pack location is unknown, nothing is copied.
            val absoluteAssetPath = getAbsoluteAssetPath(assetPack, assetFolder) ?: return
            val destinationFolder = File(KrakenApplication.applicationContext.filesDir, destinationFolderPath)
            val baseAssetFile = File(absoluteAssetPath)

            // Copies only when some file is missing from the destination, so repeated install
            // checks avoid copying the whole folder again.
            if (!ADMUtility.verifyAllFilesExist(baseAssetFile, destinationFolder)) {
                ADMUtility.moveFolderToFilesDir(baseAssetFile, destinationFolderPath)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error transferring/checking assets for $assetPack :: ${e.message}")
            CrashlyticsUtility.logException(e)
        }
    }

    private fun getAssetPackLocation(assetPack: String): AssetPackLocation? {
        return assetPackManager.getPackLocation(assetPack)
    }

    private fun handleDynamicRNAssetPack(assetPack: String) {
        val fileAssetPath = getAbsoluteAssetPath(assetPack, "fonts")
        fileAssetPath?.let {
            val fileAssetPathWithFolder = File(it)
            ADMUtility.moveFolderToFilesDir(fileAssetPathWithFolder, "fonts")
            // The pack leaves the pending list only when its location is known; otherwise it stays
            // queued.
            mPendingNativeAssetList.remove(assetPack)
        }
    }

    /**
     * Hands the ABI-specific folder named by NativeUtil to the shared-object loader, but only if
     * the folder exists and lists at least one file.
     */
    private fun handleSoFiles(assetPack: String) {
        val fileAssetPath = getAbsoluteAssetPath(assetPack, NativeUtil.getDynamicSoFolderName())
        fileAssetPath?.let {
            val soFileAssetPath = File(it)
            Logger.e(TAG, "handleSoFiles :: So File Asset Path is :: ${soFileAssetPath.absolutePath}")
            if (soFileAssetPath.exists()) {
                val fileList = soFileAssetPath.listFiles()
                if (fileList != null && fileList.isNotEmpty()) {
                    ADMUtility.checkSplitDirAndSupplyToSO(it)
                    // An empty or missing folder leaves the pack in the pending list, so a later
                    // installPack of that list asks for it again.
                    mPendingNativeAssetList.remove(assetPack)
                }
            }
        }
    }

    /**
     * Finishes a Unity download: reports its duration, releases queued native packs, copies the
     * Unity assets and tells Unity after a delay.
     */
    private fun handleUnityAssetDownload(assetPack: String) {
        ADMUtility.sendDynamicAssetDeliveryEvents(assetPack + "_download_completed", System.currentTimeMillis() - mUnityAssetDownloadStartTime)

        // Cleared before installPack below, so the queued packs are fetched rather than queued
        // again.
        mIsUnityDownloadInProgress = false
        mUnityAssetDownloadStartTime = 0

        Logger.e(TAG, "handleUnityAssetDownload :: Starting Native Asset Dowload :: mPendingList is :: $mPendingNativeAssetList")
        mPendingNativeAssetList.remove(assetPack)
        // Passes the shared pending list itself; installPack returns at once if only the Unity
        // pack had been in it.
        installPack(mPendingNativeAssetList)

        val fileAssetPath = getAbsoluteAssetPath(assetPack)
        fileAssetPath?.let {
            val baseAssetFile = File(it, "UnityAssets/Android")
            Logger.e(TAG, "handleUnityAssetDownload :: Unity Assets Folder's Absolute Path is :: ${baseAssetFile.absolutePath}")
            ADMUtility.moveFolderToFilesDir(baseAssetFile, "UnityPADAssets/Android")
            // The status update runs 30 seconds after the copy call, off the calling thread, and
            // is skipped entirely when the pack location is unknown.
            coroutineScope.launch {
                delay(30 * 1000)
                Log.e(TAG, "handleUnityAssetDownload :: updating Asset Status to Unity....")
                updateUnityAssetDownloadStatusToUnity()
            }
        }
    }

    internal fun queuePendingAssets(assetsToDownload: Set<String>) {
        // The queue is appended to, so a second call during a Unity download keeps the packs
        // queued earlier without listing any pack twice.
        mPendingNativeAssetList.removeAll(assetsToDownload)
        mPendingNativeAssetList.addAll(assetsToDownload)
        Logger.d(TAG, "Unity asset download in progress... Queuing these packs.")
    }

    /**
     * Starts the Play fetch, makes sure the state listener exists and records which kind of batch
     * is running.
     */
    internal fun initiateDownload(assetsToDownload: Set<String>, isUnityAssetDownload: Boolean) {
        assetPackManager.fetch(assetsToDownload.toList())
        // registerListener returns early after the first call, so every batch shares one listener.
        registerListener()
        if (isUnityAssetDownload) {
            mIsUnityDownloadInProgress = true
            mUnityAssetDownloadStartTime = System.currentTimeMillis()
        } else {
            // Only native downloads set the expected total and restart the count, because Unity
            // completions are never counted.
            mTotalAssetRequired = assetsToDownload.size
            mTotalAssetDownloaded = 0
        }
        Logger.e(TAG, "Started download of packages: $assetsToDownload")
        CrashlyticsUtility.logError("Starting download of packages: $assetsToDownload")
    }

    /**
     * Called for each native completion; Unity is told only when the running count equals the
     * batch total.
     */
    private fun onPackDownloadComplete(assetPackName: String) {
        Logger.e(TAG, "onPackDownloadComplete :: Asset PackName is :: $assetPackName")
        val location = getAssetPackLocation(assetPackName)
        // Without a location the count check is skipped, so a batch whose final pack lacks a
        // location never reports to Unity.
        if (location == null) {
            CrashlyticsUtility.logError("ADM :: Pack download completed, but asset pack location not found for $assetPackName")
            Logger.d(TAG, "onPackDownloadComplete :: Location for $assetPackName not found!")
            return
        }

        if (mTotalAssetDownloaded == mTotalAssetRequired) {
            updateDownloadStatusToUnity()
            ADMUtility.sendDynamicAssetDeliveryEvents(assetPackName + "_download_completed")
        } else {
            Logger.e(TAG, "onPackDownloadComplete :: Total required: $mTotalAssetRequired, Downloaded: $mTotalAssetDownloaded")
        }
    }

    /**
     * Keeps at most one AssetPackStateListener registered for the life of this object.
     */
    private fun registerListener() {
        if (mAssetListenerInterface != null) {
            Logger.e(TAG, "registerListener :: Register is Already Initialized.... Returning from here.")
            return
        }
        val listener = AssetPackStateListener()
        mAssetListenerInterface = listener
        assetPackManager.registerListener(listener)
    }

    /**
     * Returns whether the pack counts as installed, and for installed packs first makes sure its
     * files are copied into filesDir.
     */
    internal fun isPackInstalledAndInstall(assetPack: String): Boolean {
        val isInstalled = isPackInstalled(assetPack)
        if (isInstalled) {
            checkAndTransferAssets(assetPack)
        }
        return isInstalled
    }

    /**
     * @param assetPack The name of the asset pack.
     * @return The absolute path to the given asset pack, or null if the pack location is not known.
     */
    fun getAbsoluteAssetPath(assetPack: String, assetFolderName: String? = ""): String? {
        // Example: with location path "/p/pack" and folder "fonts" the result is "/p/pack/fonts";
        // a null or empty folder name returns "/p/pack".
        return getAssetPackLocation(assetPack)?.run {
            var absolutePath = path()
            if (!assetFolderName.isNullOrEmpty()) {
                absolutePath = "$absolutePath/$assetFolderName"
            }
            absolutePath
        }
    }

    /**
     * Instructs [AssetPackManager] to install given packages.
     *
     * @param packs The names of the asset packs to install.
     */
    fun installPack(packs: List<String>) {
        // Non-asset-delivery builds and empty lists do nothing.
        if (packs.isEmpty() || !ADMUtility.isAssetDeliveryBuild()) {
            Logger.d(TAG, "Not an asset delivery build or list is empty.")
            return
        }
        coroutineScope.launch {
            // Installed packs are copied through isPackInstalledAndInstall and dropped, so only
            // missing ones are fetched.
            val assetsToDownload = packs.filterNot { isPackInstalledAndInstall(it) }.toSet()

            if (assetsToDownload.isEmpty()) {
                // Receives the full requested list, not only the filtered one.
                ADMUtility.handlePackAlreadyInstalled(packs)
                return@launch
            }
            // Native fetches wait for the Unity pack; handleUnityAssetDownload later passes the
            // queue back here.
            if (mIsUnityDownloadInProgress) {
                queuePendingAssets(assetsToDownload)
                return@launch
            }

            initiateDownload(assetsToDownload, false)
        }
    }

    /**
     * Instructs [AssetPackManager] to install given Unity packages.
     *
     * @param unityPacks The names of the Unity asset packs.
     */
    fun installUnityPack(unityPacks: List<String>) {
        // Unlike installPack, an empty list is not rejected here; it filters to nothing and only
        // logs.
        if (!ADMUtility.isAssetDeliveryBuild()) {
            Logger.d(TAG, "Not an asset delivery build!")
            return
        }
        coroutineScope.launch {
            val assetsToDownload = unityPacks.filterNot { isPackInstalledAndInstall(it) }.toSet()
            if (assetsToDownload.isEmpty()) {
                Logger.e(TAG, "installUnityPack :: Unity Asset pack is downloaded and ready to use...")
                return@launch
            }
            initiateDownload(assetsToDownload, true)
        }
    }

    /**
     * Checks whether a specific asset pack is installed.
     *
     * @param packName The name of the asset pack.
     * @return True if the asset pack is installed.
     */
    fun isPackInstalled(packName: String): Boolean {
        // Outside the flavor checked by FlavorManager, every pack is reported installed, so
        // install calls fetch nothing and only copy assets.
        val isInternalBuild = FlavorManager.isRCPlaystoreFlavor()
        var isInstalled = true
        if (isInternalBuild) {
            val location = getAssetPackLocation(packName)
            // In that flavor a pack counts as installed exactly when Play returns a location for
            // it.
            isInstalled = location != null
            Logger.d(TAG, "isPackInstalled :: ${if (isInstalled) "Location : $location" else "Asset Pack $packName not found!!"}")
        }
        return isInstalled
    }


    /**
     * Removes the given asset packs and installs them again.
     */
    fun reinstallAssets(packsToInstall: Set<String>) {
        coroutineScope.launch {
            // Removals run in parallel and Tasks.await blocks an IO thread until each finishes;
            // runCatching swallows a failed removal so awaitAll still returns and the reinstall
            // proceeds.
            packsToInstall.map { coroutineScope.async { runCatching { Tasks.await(assetPackManager.removePack(it)) } } }.awaitAll()
            // installPack then sees each removed pack as missing and fetches it again, or queues
            // it behind a running Unity download.
            installPack(packsToInstall.toList())
        }

    }

    /**
     * Lets callers set the start time used for the Unity completion duration, for example after a
     * Unity fetch started elsewhere.
     */
    fun updateUnityDownloadStartTime(mUnityAssetDownloadStartTime: Long) {
        this.mUnityAssetDownloadStartTime = mUnityAssetDownloadStartTime
    }
}
