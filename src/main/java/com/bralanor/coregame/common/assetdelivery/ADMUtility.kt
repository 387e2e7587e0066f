package com.bralanor.coregame.common.assetdelivery

import android.util.AtomicFile
import android.util.Log
import com.facebook.soloader.DirectorySoSource
import com.facebook.soloader.SoLoader
import com.bralanor.coregame.BuildConfig
import com.bralanor.coregame.KrakenApplication
import com.bralanor.coregame.common.deeplink.util.NativeUtil
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.utility.analytics.AnalyticsUtil
import com.bralanor.coregame.common.utility.flavor.FlavorManager
import com.bralanor.coregame.common.utility.log.Logger
import com.google.android.play.core.assetpacks.AssetPackState
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

object ADMUtility {
    private const val TAG = "ADMUtility"
    private var coroutineScope = CoroutineScope(Job() + Dispatchers.IO)
    /**
     * Both ids are read once per process, so a later change in preferences does not reach events
     * already sent or still to come.
     */
    private val deviceId by lazy {
        NativeUtil.getDeviceId(KrakenApplication.getApplicationContext())
    }
    private val userId by lazy {
        PreferenceManager.getInstance().userId
    }

    @Throws(IOException::class)
    private fun copyFile(src: File, dst: File) {
        FileInputStream(src).use { `in` ->
            FileOutputStream(dst).use { out ->
                val buf = ByteArray(1024)
                var len:Int
                while (`in`.read(buf).also { len = it } > 0) {
                    out.write(buf, 0, len)
                }
            }
        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    private fun copyFileWithAtomic(src: File, dst: File): Boolean {
        // AtomicFile writes into a side file and only replaces dst on finishWrite, so a failed
        // copy leaves dst's previous contents in place.
        val atomicFile = AtomicFile(dst)
        var fos: FileOutputStream? = null
        return try {
            fos = atomicFile.startWrite()
            FileInputStream(src).use { inputStream ->
                inputStream.copyTo(fos)
            }
            atomicFile.finishWrite(fos)
            true
        } catch (e: Exception) {
            // fos is null only when startWrite itself threw, in which case there is no partial
            // write to roll back.
            if (fos != null) {
                atomicFile.failWrite(fos)
            }
            Logger.e(TAG, "Atomic copy failed for ${src.absolutePath} to ${dst.absolutePath}: ${e.message}")
            false
        }
    }

    /**
     * Recursively copies files and directories from the source folder to the destination directory.
     *
     * @param sourceDir The source directory to copy from.
     * @param destDir The destination directory to copy to.
     * @return True if the copy operation was successful for all files and directories, false otherwise.
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    internal fun copyFilesRecursively(sourceDir: File, destDir: File): Boolean {
        // A failed file or subfolder does not stop the loop; the result is false if any single
        // copy failed. An empty or unlistable source copies nothing and returns true.
        var success = true

        for (file in sourceDir.listFiles() ?: emptyArray()) {
            val start = System.currentTimeMillis()
            val destFile = File(destDir, file.name)
            if (file.isDirectory) {
                destFile.mkdirs()
                if (!copyFilesRecursively(file, destFile)) {
                    success = false
                }
            } else {
                try {
                    Logger.i(TAG, "Copying file from ${file.absolutePath} to ${destFile.absolutePath}")
                    val result = copyFileWithAtomic(file, destFile)
                    if (!result) {
                        success = false
                        Logger.e(TAG, "Failed to copy :: ${file.absolutePath} :: Time taken to copy is ${(System.currentTimeMillis() - start) / 60}")
                    }
                    Log.i(TAG, "copyFilesRecursively :: Time taken to copy ${file.absolutePath} " +
                            "is ${(System.currentTimeMillis() - start) / 60}")
                } catch (e: Exception) {
                    success = false
                    Logger.e(TAG, "Failed to copy :: ${file.absolutePath} :: ${e.message}")
                }
            }
        }

        return success
    }

    /**
     * Recursively deletes a directory and all its contents if it exists.
     *
     * @param directoryToBeDeleted The directory to be deleted.
     */
    internal fun deleteDirectory(directoryToBeDeleted: File?) {
        // A null or missing directory is a no-op. Failed deletes are ignored.
        if (directoryToBeDeleted?.exists() == true) {
            val files = directoryToBeDeleted.listFiles()
            files?.forEach { file ->
                if (file.isDirectory) {
                    deleteDirectory(file)
                } else {
                    file.delete()
                }
            }
            // The contents are removed first because File.delete cannot remove a non-empty
            // directory.
            directoryToBeDeleted.delete()
        }
    }

    /**
     * Calculates the size of a folder and its contents.
     *
     * @param file The folder or file to calculate the size of.
     * @return The total size of the folder or file in bytes.
     */
    private fun getFolderSize(file: File): Long {
        var sizeOfFolder: Long = 0
        try {
            // Only regular files are counted. If the walk throws, the partial sum so far is
            // returned.
            file.walk().forEach{
                if (it.isFile) {
                    sizeOfFolder += it.length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.e(TAG, "getFolderSize :: For File $file is :: $sizeOfFolder")
        return sizeOfFolder
    }

    /**
     * Sends a download completion event if it hasn't been sent before.
     */
    private fun sendDownloadCompleteEvent() {
        // The flag is set before the send, and the send returns early on non-asset-delivery
        // builds, so on those builds the event is never sent, even later.
        if (!PreferenceManager.getInstance().dynamicRNDownloadCompletedStatus) {
            PreferenceManager.getInstance().setDynamicRNDownloadCompleted(true)
            sendDynamicAssetDeliveryEvents("mec_bgapp_download_complete")
        }
    }

    /**
     * Verifies if the .so files exist in the specified directory.
     *
     * @param file The directory to check for .so files.
     * @return True if the files exist, false otherwise.
     */
    private fun verifySoFiles(file: File): Boolean {
        // Only checks that the directory exists and is non-empty; file names and extensions are
        // not checked.
        if (file.exists()) {
            val fileList = file.listFiles()
            if (fileList != null && fileList.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    /**
     * Checks the Split directory and registers .so files if present.
     *
     * @param assetPath The custom path to check for .so files.
     */
    fun checkSplitDirAndSupplyToSO(assetPath: String) {
        val context = KrakenApplication.getApplicationContext()
        val file = File(assetPath)
        Logger.i(TAG, "checkSplitDirAndSupplyToSO :: Custom Path: ${file.absolutePath} :: File Name is :: ${file.name}")

        // Verify if .so files are present in the specified directory
        if (!verifySoFiles(file)) {
            Logger.i(TAG, "checkSplitDirAndSupplyToSO :: So Files are empty...")
            return
        }

        // Debug log statement to print file names
        file.listFiles()?.forEach { fileInfo ->
            Logger.i(TAG, "checkSplitDirAndSupplyToSO :: File name is :: ${fileInfo.absolutePath}/${fileInfo.name}")
        }

        // Register the folder with SoLoader
        val fileSoSource = DirectorySoSource(file, 1)
        SoLoader.init(context, false)
        SoLoader.prependSoSource(fileSoSource)
        // The path is saved only after registration, so a missing or empty directory keeps the
        // previously saved path.
        PreferenceManager.getInstance().setSoFileExtractedPath(assetPath)
        Logger.i(TAG, "checkSplitDirAndSupplyToSO :: SO files are ready from split directory.")
    }

    fun handleDownloadingStatus(assetPackState: AssetPackState) {
        try {
            // The division is done in Double, so a zero divisor gives Infinity or NaN instead of
            // throwing. For example, 50 and 200 give "25.00".
            val value = (assetPackState.bytesDownloaded() * 100.0) / assetPackState.totalBytesToDownload()
            val percentDone = String.format("%.2f", value)
            Logger.d(TAG, "PercentDone=$percentDone")
            FirebaseCrashlytics.getInstance().log("ADM - Pack download percentage ${String.format("%.2f", value)}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun handlePackAlreadyInstalled(packList: List<String>) {
        Logger.d(TAG, "Already installed packages are :: $packList")
        // Reuses the path saved by an earlier checkSplitDirAndSupplyToSO call rather than a new
        // location.
        checkSplitDirAndSupplyToSO(PreferenceManager.getInstance().soFileExtractedPath) // Get previously extracted so files folder path.
        sendDownloadCompleteEvent() // Mark download status as completed.
    }

    /**
     * Checks if the current build is an Asset Delivery build.
     *
     * @return True if the build is an Asset Delivery build, false otherwise.
     */
    fun isAssetDeliveryBuild(): Boolean {
        // Both the flavor and the build flag must hold. When this is false, no asset delivery
        // event is sent.
        return FlavorManager.isRCPlaystoreFlavor() && BuildConfig.DYNAMIC_RN_ASSET_DELIVERY_PS_BUILD
    }

    fun moveFolderToFilesDir(sourceFolder: File, destinationDir: String) {
        Logger.e(TAG, "moveFolderToFilesDir :: File Source is :: ${sourceFolder.absolutePath} :: File size is :: ${sourceFolder.listFiles()?.size}")
        // The copy runs on the IO scope, so this function returns before any file is copied.
        coroutineScope.launch(Dispatchers.IO) {
            val finalDestinationDir = "${KrakenApplication.getApplicationContext().filesDir}/$destinationDir"
            val destinationFolder = File(finalDestinationDir)

            // An unlistable source returns here, before the delete below, so an existing
            // destination is left untouched.
            if (sourceFolder.listFiles() == null) return@launch

            // Clearing first keeps files left from an earlier copy out of the destination, so
            // verifyAllFilesExist compares against only this copy.
            deleteDirectory(destinationFolder) // Delete the directory first

            if (!destinationFolder.exists()) {
                destinationFolder.mkdirs()
            }

            if (copyFilesRecursively(sourceFolder, destinationFolder)) {
                Logger.e(TAG, "moveFolderToFilesDir :: All Files Moved Successfully.....")
                // The status update needs an exact match on this folder name and a copy in which
                // every file succeeded.
                if (destinationDir == "UnityPADAssets/Android") {
                    AssetDeliveryManager.updateUnityAssetDownloadStatusToUnity()
                }
            } else {
                Logger.e(TAG, "moveFolderToFilesDir :: Some files could not be copied.")
            }
        }
    }

    /*
    * Function to send analytics events.
    * */
    fun sendDynamicAssetDeliveryEvents(eventName: String, downloadTime: Long = 0L) {
        if (!isAssetDeliveryBuild())
            return

        val deviceInfoJson = JSONObject()
        deviceInfoJson.put("deviceId", deviceId)
        val deviceInfo = deviceInfoJson.toString()

        val eventJson =JSONObject()
        eventJson.put("event", "gtm.download")
        eventJson.put("id", eventName)
        eventJson.put("url", "")
        eventJson.put("userId", userId)
        eventJson.put("app_version", BuildConfig.VERSION_NAME)
        // Stored as a JSON string nested inside the event, not as an object.
        eventJson.put("metadata_extra", deviceInfo)
        eventJson.put("timestamp",System.currentTimeMillis().toString())
        // downloadTime is a start time in milliseconds. A start of 1,000 and a current time of
        // 4,500 give "3500". The field is only added for this event name and a positive start.
        if (downloadTime > 0L && eventName == "unityAssetPack_download_completed") {
            eventJson.put("downloadTime", (System.currentTimeMillis() - downloadTime).toString())
            // Collect the current activity's class name.
            try {
                eventJson.put("currentActivity", KrakenApplication.currentActivity?.javaClass?.simpleName)
                Logger.e(TAG, "sendDynamicAssetDeliveryEvents :: Class Name is :: ${KrakenApplication.currentActivity?.javaClass?.simpleName}")
            }catch (ex: Exception) { // Handle exception while adding the class Name...
                Logger.e(TAG, "sendDynamicAssetDeliveryEvents :: Exception while adding the class Name... ${ex.message}")
            }
        }

        AnalyticsUtil.sendAnalyticsEvent("clickStreamData", AnalyticsUtil.createAnalyticsPayload(eventJson.toString()))
    }

    fun verifyAllFilesExist(inputFileDir: File, outputDir: File): Boolean {
        try {
            // If either directory cannot be listed, these size reads throw and the catch returns
            // false.
            Log.e(TAG, "verifyUnityFilesExist :: Input File Size is :: ${inputFileDir.listFiles().size}")
            Log.e(TAG, "verifyUnityFilesExist :: Output File Size is :: ${outputDir.listFiles().size}")
            return if (inputFileDir.exists() && outputDir.exists()) {
                val input = inputFileDir.listFiles()
                val output = outputDir.listFiles()
                // Compares only the number of top-level entries and the recursive total of bytes,
                // not names or contents.
                input != null && output != null && input.isNotEmpty() && output.isNotEmpty()
                        && input.size == output.size && getFolderSize(inputFileDir) == getFolderSize(outputDir)
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
