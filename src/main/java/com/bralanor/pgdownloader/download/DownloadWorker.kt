/*
 * Runs a WorkManager job that downloads a batch of files, one after another, into a directory
 * given in the input data, using HttpURLConnection. Each request arrives as a JSON-encoded
 * DownloadPayload string. For each one, doWork builds a JSON result object with its id, hash,
 * paths and an isDownloaded flag, and adds it to an array that becomes the DOWNLOAD_RESULT output
 * string. A file can be written under a "_temp" name first and renamed once all bytes are written;
 * a failed attempt deletes the partial file through the shared tempDownloadFile and isDownloaded
 * fields. Successful ids and their hashes are recorded in a SharedPreferences map, and input flags
 * turn on analytics events and progress updates.
 */
package com.bralanor.pgdownloader.download

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.bralanor.pgdownloader.communication.events.DownloadPayload
import com.bralanor.pgdownloader.util.DownloadUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

/**
 * Worker Manager request to just download the files to the proper path
 */
class DownloadWorker(context: Context, workerParams: WorkerParameters): Worker(context, workerParams) {

    /**
     * Holds the file of the current download attempt, for deleteTempFileIfIncomplete. It is
     * assigned inside the try block and checked with isInitialized, so a failure before the first
     * assignment deletes nothing.
     */
    lateinit var tempDownloadFile: File
    /**
     * Set to false at the start of each attempt and true once the file is fully written. While it
     * is false, the error path deletes tempDownloadFile.
     */
    var isDownloaded: Boolean = false
    private val tag = "DownloadWorker"

    private var directory: String? = null
    private val preferences: SharedPreferences = context.getSharedPreferences("DOWNLOADER_SP", Context.MODE_PRIVATE)
    /**
     * Reset for each payload. Success, failure and skipped events all measure their elapsed time
     * from this value.
     */
    private var downloadStartTime: Long = -1
    private var analyticsEnabled: Boolean = false
    private var autoUpdateEnabled: Boolean = false

    /**
     * Reads all the file downloads requests and save the file in a same scetion, providing the md5 and status of the downloaded file
     */
    override fun doWork(): Result {
        // Kept in a field because renameDownloadedFile builds the final path from it and does not
        // take it as a parameter.
        directory = inputData.getString("directory")
        val finalResult = JSONArray()

        // Each element is one JSON DownloadPayload. A missing array leaves the list empty, so the
        // output is "[]".
        val requestArray = inputData.getStringArray("payloadList")
        Log.d(tag, "\n doWork::Worker Started $requestArray\n")
        val payloadList = ArrayList<DownloadPayload>()
        requestArray?.forEach { payload ->
            payloadList.add(Gson().fromJson<DownloadPayload>(payload, object : TypeToken<DownloadPayload>() {}.type))
        }

        Log.d(tag, "requestArray::size:: ${payloadList.size}")

        payloadList.forEach { assetRequest ->
            val response = JSONObject()
            response.put("name", assetRequest.downloadId)
            response.put("md5", assetRequest.fileHash)
            // This local shadows the field and is only used for the reported path. It is computed
            // before validation, so skipped requests still report a path. With the temp flag set,
            // fileDest "a/b.zip" is reported as "a/b.zip_temp", not the final name.
            val tempDownloadFile = getDownloadFile(directory, assetRequest.fileDest, assetRequest.saveInTempFilePreDownload)
            Log.d(tag, "tempDownloadFile:: $tempDownloadFile")
            response.put("downloadPath", tempDownloadFile.path)
            response.put("downloadDir", directory)
            downloadStartTime = System.currentTimeMillis()
            // These flags are read on every iteration, but they come from the same input data, so
            // they never change between payloads.
            analyticsEnabled = inputData.getBoolean("ANALYTICS_ENABLED", false)
            autoUpdateEnabled = inputData.getBoolean("AUTO_UPDATE_ENABLED", false)

            val fileUrl = assetRequest.fileSource
            val downloadLocalPath = assetRequest.fileDest
            // Marks whether the request reached the network path. If it did not, the block after
            // the try still reports the request as failed.
            var isDownloadAttempted = false

             if(analyticsEnabled){
                 DownloadUtils.sendAnalyticsEvent(
                     "action_succeeded",
                     "assetDownloader/workerStarted",
                     DownloadUtils.getAssetDownloaderAnalyticsMetadata(fileUrl, -1L, null)
                 )
             }

            // The URL, the directory and the destination must all be non-empty. Otherwise no
            // connection is made and the request is reported with the reason
            // EMPTY_FILE_URL_OR_EMPTY_DOWNLOAD_LOCAL_PATH.
            if(fileUrl != null && fileUrl.isNotEmpty() && directory!= null && directory?.isNotEmpty() == true && downloadLocalPath != null && downloadLocalPath.isNotEmpty()) {
                isDownloadAttempted = true
                isDownloaded = false
                var inputStream: InputStream? = null
                var outputStream: FileOutputStream? = null
                var connection: HttpURLConnection? = null
                try
                {
                    this.tempDownloadFile = getDownloadFile(directory, downloadLocalPath, assetRequest.saveInTempFilePreDownload)

                    createParentDirectories(this.tempDownloadFile)
                    Log.d(tag, "\nTrying to download from : $fileUrl\n")

                    //Open Stream
                    connection = URL(fileUrl).openConnection() as HttpURLConnection

                    // Any status other than 200 is turned into a ConnectException, so it goes
                    // through the same catch block as I/O errors.
                    if(connection.responseCode == HttpURLConnection.HTTP_OK)
                    {
                        // contentLength is -1 when the server sends no length, and the progress
                        // code below then only logs a warning.
                        val totalBytes = connection.contentLength
                        inputStream = connection.inputStream
                        outputStream = FileOutputStream(this.tempDownloadFile)
                        val data = ByteArray(10240)
                        var count: Int
                        var output: Int
                        var downloadedBytes = 0
                        var lastEmittedProgress = 0

                        while (inputStream.read(data).also { count = it } != -1)
                        {
                            outputStream.write(data, 0, count)

                            if(autoUpdateEnabled) {
                                if(totalBytes > 0) {
                                    downloadedBytes += count
                                    // The multiply is done in Long because bytes × 100 overflows
                                    // Int above about 21 MB. For example, 5,120 bytes of 20,480
                                    // gives 512,000 / 20,480 = 25%.
                                    output = downloadedBytes.toLong().times(100).div(totalBytes).toInt()
                                    // An update is sent only when the whole percentage rises, so
                                    // there are at most 100 updates per file however small the
                                    // reads are.
                                    if (lastEmittedProgress < output) {
                                        Log.d(tag, "Download progress: $output%")
                                        val intData = workDataOf("Progress" to output)
                                        setProgressAsync(intData)
                                        lastEmittedProgress = output
                                    }
                                } else Log.w(tag, "Total download size is unknown, can't calculate the download progress")
                            }
                        }
                        // Here tempDownloadFile is the shadowing local, which was built from the
                        // same arguments as the field, so it names the same path. The rename runs
                        // before the finally block closes the output stream.
                        renameDownloadedFile(tempDownloadFile, downloadLocalPath, assetRequest.saveInTempFilePreDownload)

                        val totalDownloadTime = System.currentTimeMillis() - downloadStartTime
                        Log.d(tag, "totalDownloadTime = $totalDownloadTime")
                        if(analyticsEnabled)
                            DownloadUtils.sendAnalyticsEvent(
                                "action_succeeded",
                                "assetDownloader/downloadCompleted",
                                DownloadUtils.getAssetDownloaderAnalyticsMetadata(fileUrl,totalDownloadTime,null)
                            )
                        // Set before the preferences update, so an exception thrown after this
                        // point does not delete the completed file.
                        isDownloaded = true

                        Log.d(tag, "Download:: ${assetRequest.downloadId} Success of $fileUrl")

                        response.put("isDownloaded", true)
                        Log.d(tag, "response:: $response")
                        finalResult.put(response)

                        // A null hash is stored as an empty string. A later download with the same
                        // id overwrites the earlier entry.
                        updateDownloadedFileMap(assetRequest.downloadId, assetRequest.fileHash ?: "")
                    }
                    else
                    {
                        Log.e(tag, "Error in connection")
                        throw ConnectException("Error in connection")
                    }
                }
                catch (e: Exception)
                {
                    // This block catches URL, connection, stream and rename errors, and the
                    // non-200 case thrown above.
                    Log.d(tag, "Download:: ${assetRequest.downloadId} Failed of $fileUrl")
                    handleDownloadError(e, fileUrl)
                    response.put("isDownloaded", false)
                    finalResult.put(response)
                }
                finally {
                    // This runs on both success and failure. Both calls are null-safe, because the
                    // failure may happen before either stream or the connection exists.
                    closeStreams(inputStream, outputStream)
                    connection?.disconnect()
                }
            }

            // Reached only when validation failed, so a skipped request still gets exactly one
            // result entry and one failure event.
            if(!isDownloadAttempted) {
                val downloadTime = System.currentTimeMillis() - downloadStartTime
                Log.d(tag, "downloadTime = $downloadTime")
                if(analyticsEnabled)
                    DownloadUtils.sendAnalyticsEvent(
                        "action_failed",
                        "assetDownloader/downloadFailed",
                        DownloadUtils.getAssetDownloaderAnalyticsMetadata(
                            fileUrl,
                            downloadTime,
                            "EMPTY_FILE_URL_OR_EMPTY_DOWNLOAD_LOCAL_PATH"
                        )
                    )
                response.put("isDownloaded", false)
                finalResult.put(response)
            }
        }

        Log.d(tag, "Worker Completed:: FinalRes = $finalResult")

        // The job reports success even when some files failed; the outcome for each file is only
        // in the result JSON.
        return Result.success(createOutputData(finalResult.toString()))
    }

    private fun createOutputData(result: String): Data = Data.Builder()
        .putString("DOWNLOAD_RESULT", result)
        .build()

    /**
     * When the preference is missing, the default "" makes Gson return null, so a new empty map is
     * used instead.
     */
    private fun getDownloadedFileMap(): HashMap<String, String> {
        val downloadedMapJson = preferences.getString("DOWNLOADED_FILE_MAP", "")
        return Gson().fromJson<HashMap<String, String>>(
            downloadedMapJson,
            object : TypeToken<HashMap<String, String>>() {}.type
        ) ?: hashMapOf<String, String>()
    }

    /**
     * A read-modify-write of the whole map on every success. Ids act as keys, so there is one
     * entry per id.
     */
    private fun updateDownloadedFileMap(assetName:String, assetMd5: String) {
        Log.d(tag, "setDynamicAssetStatus:: assetName = $assetName, assetMd5 = $assetMd5")

        val map = getDownloadedFileMap()
        map[assetName] = assetMd5
        val gson = GsonBuilder().enableComplexMapKeySerialization().setPrettyPrinting().create()
        val json = gson.toJson(map, object : TypeToken<HashMap<Int?, Boolean?>?>() {}.type)
        preferences.edit().putString("DOWNLOADED_FILE_MAP", json).apply()
    }

    /**
     * The elapsed time is taken before cleanup, so it covers only the download. The event message
     * falls back to the exception class name when there is no message. A ConnectException is only
     * logged here.
     */
    fun handleDownloadError(e: Exception, fileUrl: String) {
        val timeTakenForDownload = System.currentTimeMillis() - downloadStartTime
        deleteTempFileIfIncomplete()
        e.printStackTrace()
        if(analyticsEnabled) DownloadUtils.sendAnalyticsEvent(
            "action_failed",
            "assetDownloader/downloadFailed",
            DownloadUtils.getAssetDownloaderAnalyticsMetadata(
                fileUrl,
                timeTakenForDownload,
                e.message ?: e.javaClass.simpleName
            )
        )
        if(e is ConnectException)
        {
            Log.d(tag, "ConnectException::Retry")
        }
    }

    /**
     * Does nothing once isDownloaded is true, so a finished file is never removed.
     */
    private fun deleteTempFileIfIncomplete() {
        if(!isDownloaded) {
            try {
                if (::tempDownloadFile.isInitialized)
                    tempDownloadFile.delete()
            } catch (ex: Exception) {
                ex.printStackTrace()
                Log.e(tag, "Error Deleting Download File")
            }
        }
    }

    /**
     * Closes the output stream before the input stream. An IOException is printed and not
     * rethrown, so it cannot override the result already recorded.
     */
    private fun closeStreams(inputStream: InputStream?, outputStream: OutputStream?) {
        try {
            outputStream?.close()
            inputStream?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Appends the suffix; a null path becomes "null_temp".
     */
    private fun getTempFileName(path: String?): String {
        return "${path}_temp"
    }

    /**
     * Returns the temp path only when saveInTempFile is exactly true; false or null gives the
     * final path directly.
     */
    private fun getDownloadFile(
        directory: String?,
        filePath: String?,
        saveInTempFile: Boolean?
    ): File {
        return if (saveInTempFile == true) {
            File(directory, getTempFileName(filePath))
        } else {
            File(directory, filePath ?: "")
        }
    }

    /**
     * Only an explicit false skips this step. With null, getDownloadFile used the final path, so
     * the source and target here are the same file.
     */
    private fun renameDownloadedFile(
        tempDownloadFile: File,
        filePath: String?,
        saveInTempFile: Boolean?
    ) {
        if (saveInTempFile == false)
            return
        val actualDownloadedFile = File(directory, filePath)
        tempDownloadFile.renameTo(actualDownloadedFile)
    }

    /**
     * mkdirs also returns false when the directories already exist, so its result is not used.
     */
    private fun createParentDirectories(file: File?) = file?.parentFile?.mkdirs()
}
