/*
 * Downloads a list of asset files in a background WorkManager job, stores them in a per-game
 * folder, and records which ones arrived. doWork reads the JSON asset config and retry policy from
 * the input data and seeds downloadableAssetsList with one entry per path. It then downloads each
 * path one at a time. downloadFileFromUri writes the file, updates that path's entry in the shared
 * list, and retries itself recursively under the policy. After the last path, doWork saves the
 * resulting config and attempt count to preferences and posts the config on the event bus.
 */
package com.bralanor.coregame.common.pc.downloadAssets

import android.content.Context
import android.net.Uri
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.bralanor.coregame.common.deeplink.util.PreferenceManager
import com.bralanor.coregame.common.pc.models.AssetPath
import com.bralanor.coregame.common.pc.models.GameAssetConfigModel
import com.bralanor.coregame.common.pc.models.UnityAssetDownloadConfig
import com.bralanor.coregame.common.pc.models.UnityAssetDownloadRetryPolicy
import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import com.bralanor.coregame.common.utility.rxbus.KrakenRxBus
import com.google.gson.Gson
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

class DownloadAssetsWorker(
    private val appContext: Context,
    val params: WorkerParameters
) : Worker(appContext, params) {

    /**
     * Each entry holds the path, whether it finished downloading, and how many attempts it took,
     * in asset_path order. downloadFileFromUri replaces the whole list through mapIndexed rather
     * than editing it in place.
     */
    var downloadableAssetsList: ArrayList<Triple<String?, Boolean, Int>> = ArrayList()
    /**
     * Set when a download returns null or throws; read only after the last path to derive success.
     */
    var isAnyErrorOccured = false
    var success = true
    /**
     * Read from preferences in doWork and written back at the start of every download call,
     * including each recursive retry.
     */
    var initialAttempts = 0
    var currentAttempt = 0

    /**
     * Must be assigned in doWork before any download, because the catch branch of
     * downloadFileFromUri reads it to decide on retries.
     */
    lateinit var unityAssetDownloadRetryPolicy : UnityAssetDownloadRetryPolicy

    override fun doWork(): Result {
        var retryResult: Result? = null
        runBlocking {
            withContext(Dispatchers.IO) {
                val assetFilesData = params.inputData.getString("asset_files_data")
                val retryPolicy = params.inputData.getString("ASSET_RETRY_POLICY")
                val gameId = params.inputData.getString("GAME_ID")
                val unzip = params.inputData.getBoolean("TO_UNZIP", false)

                val unityAssetDownloadConfig: UnityAssetDownloadConfig? = assetFilesData?.let { Gson().fromJson(it, UnityAssetDownloadConfig::class.java) }
                // Requires ASSET_RETRY_POLICY in the input data; the non-null assertion throws
                // before any download starts.
                unityAssetDownloadRetryPolicy = retryPolicy?.let { Gson().fromJson(it, UnityAssetDownloadRetryPolicy::class.java) }!!
                initialAttempts = PreferenceManager.getInstance().getGameAssetsRetryMaxAttemptsVersion(gameId.toString())

                // Seeds every entry as not downloaded with zero attempts, so forEachIndexed
                // indices line up with list positions.
                unityAssetDownloadConfig?.asset_path?.forEach { asset ->
                    downloadableAssetsList.add(
                        Triple(
                            asset,
                            false,
                            0
                        )
                    )
                }
                val baseUrl = unityAssetDownloadConfig?.base_url
                supervisorScope {
                    // Each async job is awaited at once, so files download one after another. An
                    // exception from await lands in the catch below, and the loop continues with
                    // the next path.
                    unityAssetDownloadConfig?.asset_path?.forEachIndexed { index, assetFile ->
                        try {
                            val job = async {
                                val assetPathURL = baseUrl + assetFile
                                val fileName = DownloadUtility.getFileNameFromPath(assetFile)

                                // Only a null result matters here; it flags an error, and the
                                // returned Uri is not used.
                                downloadFileFromUri(assetPathURL, fileName, index, unzip, gameId?.toInt() ?: 0)?.let { uri ->
                                } ?: run {
                                    isAnyErrorOccured = true
                                }
                            }
                            job.await()

                            // The summary is built only once, at the last path. With an empty
                            // asset_path nothing is saved, and success stays true.
                            if(index==unityAssetDownloadConfig.asset_path!!.lastIndex) {
                                success = !isAnyErrorOccured

                                val assetPathList = ArrayList<AssetPath>()
                                downloadableAssetsList.forEach { assetPath ->
                                    assetPathList.add(AssetPath(assetPath.first, assetPath.second))
                                }
                                val unityAssetDownloadConfig =
                                    GameAssetConfigModel(
                                        unityAssetDownloadConfig.asset_code_version,
                                        assetPathList,
                                        gameId?.toInt() ?: 0
                                    )
                                val string = Gson().toJson(unityAssetDownloadConfig, GameAssetConfigModel::class.java)
                                PreferenceManager.getInstance().saveLocalGameAssetsConfig(string, gameId.toString())
                                // Stores the attempt count of the last path only. For example, a
                                // last file that failed twice and then succeeded stores 3.
                                PreferenceManager.getInstance().saveGameAssetsRetryMaxAttemptsVersion(downloadableAssetsList[index].third, gameId.toString())
                                KrakenRxBus.sendEvent(unityAssetDownloadConfig)
                            }
                        } catch (e: Exception) {
                            CrashlyticsUtility.logException(Exception(e))
                            isAnyErrorOccured = true
                            success = false
                            // A non-null retryResult takes precedence over success when doWork
                            // returns.
                            retryResult = Result.retry()
                        }
                    }
                }
            }
        }
        // For example, with no exception but one file exhausting its attempts, success is false
        // and the job reports failure.
        return retryResult ?: if (success) Result.success() else Result.failure()
    }

    private suspend fun downloadFileFromUri(
        url: String,
        fileName: String?,
        index: Int,
        toUnzip: Boolean,
        gameId : Int
    ): Uri? {
        PreferenceManager.getInstance().saveGameAssetsRetryMaxAttemptsVersion(initialAttempts, gameId.toString())
        var input: BufferedInputStream? = null
        var output: FileOutputStream? = null
        return try {
            val parsedUrl = URL(url)
            val conn = parsedUrl.openConnection()
            conn.connect()
            // The bytes are read from a stream opened by openStream, not from the conn object
            // above.
            input = BufferedInputStream(parsedUrl.openStream())
            val highVersionFilePath = DownloadUtility.getFilePathForSavingAssetBundle(gameId, false)
            if (!highVersionFilePath.exists()) {
                highVersionFilePath.mkdirs()
            }
            val file = File(highVersionFilePath, fileName!!)
            // If the file already exists, createNewFile leaves it, and the FileOutputStream then
            // overwrites its contents.
            file.createNewFile()
            output = FileOutputStream(file)
            val data = ByteArray(1024)
            var count: Int
            while (input.read(data).also { count = it } != -1) {
                output.write(data, 0, count)
            }
            val fileUri = Uri.fromFile(file)
            // Marks this path done and counts the attempt, for example (path, false, 1) becomes
            // (path, true, 2).
            downloadableAssetsList = downloadableAssetsList.mapIndexed {
                    i, triple -> if(i==index) {triple.copy(second = true, third = triple.third+1) } else triple } as ArrayList<Triple<String?, Boolean, Int>>
            output.flush()
            output.close()
            input.close()
            fileUri
        } catch (e: Exception) {
            runCatching { input?.close() }
            runCatching { output?.close() }
            CrashlyticsUtility.logException(Exception(e))
            downloadableAssetsList = downloadableAssetsList.mapIndexed { i, triple ->
                if (i == index) {
                    // The attempt is counted before the retry decision, so the comparisons below
                    // see the updated number.
                    triple.copy(third = triple.third + 1)
                } else
                    triple
            } as ArrayList<Triple<String?, Boolean, Int>>
            // Retry at once below the initial attempts, then with a delay until the max attempts are used up
            if( downloadableAssetsList[index].third < unityAssetDownloadRetryPolicy.initial_attempts) {
                // The catch block's last expression is this if-chain, so a retry's result becomes
                // this call's result. For example, with initial_attempts 2 and max_attempts 4, the
                // first failure retries at once, the second and third retry after the delay, and
                // the fourth gives up.
                downloadFileFromUri(url, fileName, index, toUnzip, gameId)
            }
            else if(downloadableAssetsList[index].third<unityAssetDownloadRetryPolicy.max_attempts){
                    delay(unityAssetDownloadRetryPolicy.duration)
                    downloadFileFromUri(url, fileName, index, toUnzip, gameId)
                }
            else {
                // After the attempts run out, the flag is cleared, so the saved config marks this
                // path as not downloaded and doWork sees null.
                downloadableAssetsList = downloadableAssetsList.mapIndexed { i, triple ->
                    if (i == index) {
                        triple.copy(second = false)
                    } else
                        triple
                } as ArrayList<Triple<String?, Boolean, Int>>
                e.printStackTrace()
                null
            }


        }
    }
}
