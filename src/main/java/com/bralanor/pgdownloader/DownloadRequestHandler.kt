/*
 * Turns download, unzip and native-library load requests into DownloadResponsePayload results.
 * Download requests go to one of two controllers built by DownloadControllerFactory under the
 * names "worker" and "manager". Each controller is created lazily on first use and may be null.
 * Unzip and library-load requests call DownloadUtils directly. Each public entry point turns a
 * thrown exception into an unsuccessful payload with code UNKNOWN_ERROR, and a null controller
 * produces DOWNLOAD_CONTROLLER_ERROR instead of a throw.
 */
package com.bralanor.pgdownloader

import android.content.Context
import android.util.Log
import com.bralanor.pgdownloader.communication.events.DownloadRequest
import com.bralanor.pgdownloader.communication.events.DownloadResponsePayload
import com.bralanor.pgdownloader.communication.events.LoadSOPayload
import com.bralanor.pgdownloader.communication.events.UnzipPayload
import com.bralanor.pgdownloader.download.DownloadControllerFactory
import com.bralanor.pgdownloader.download.DownloadHandler
import com.bralanor.pgdownloader.util.DownloadUtils

class DownloadRequestHandler(private val context: Context, controllerName: String) {

    private val logTag = "DRH"
    private val controllerFactory: DownloadControllerFactory = DownloadControllerFactory()

    /**
     * Created on first read and then reused. Kotlin's lazy also caches a null from the factory, so
     * every later request sent to this controller gets the null-controller response.
     */
    val downloadControllerWorker:DownloadHandler? by lazy {
        controllerFactory.createController(context, "worker")
    }

    /**
     * Works the same way as the worker controller, and serves requests whose controller field is
     * exactly "manager".
     */
    val downloadControllerManager:DownloadHandler? by lazy {
        controllerFactory.createController(context, "manager")
    }

    /**
     * Handler for loading a native shared library
     * @param payload: Payload with file destination, library name
     * @return DownloadResponsePayload: success flag, result and error details
     */
    fun handleLoadSO(payload: LoadSOPayload): DownloadResponsePayload {
        return loadNativeLibrary(payload.fileDest, payload.libraryName)

    }

    /**
     * Handler for unzipping files
     * @param payload: Payload with file source, file destination
     * @return DownloadResponsePayload: success flag, result and error details
     */
    fun handleUnzip(payload: UnzipPayload):DownloadResponsePayload {
        return unzipFiles(payload.fileSource, payload.fileDest)
    }

    /**
     * Handler for download requests, dispatched to the worker or manager controller
     * @param downloadRequest: the download request
     * @return DownloadResponsePayload: success flag, result and error details
     */
    fun handleDownloadRequest(downloadRequest: DownloadRequest, requestID: String) : DownloadResponsePayload {
        // An exception thrown while dispatching, or inside a controller's handle, becomes a failed
        // payload with the exception message instead of reaching the caller.
        return try {
            dispatchRequest(downloadRequest, requestID)
        } catch (e: Exception) {
            e.printStackTrace()
            DownloadResponsePayload(false,null, "UNKNOWN_ERROR", e.message)
        }

    }

    fun dispatchRequest(downloadRequest: DownloadRequest, requestID: String) : DownloadResponsePayload {
        // Only the exact string "manager" selects the manager controller. Every other value, such
        // as "worker" or an unrecognised name, falls through to the worker controller.
        return when (downloadRequest.controller) {
            "manager" -> {
                // Reading the property here starts its lazy creation. The later !! cannot fail,
                // because a lazy value never changes after its first read.
                when (downloadControllerManager) {
                    null -> {
                        createNullControllerResponse()
                    }
                    else -> {
                        downloadControllerManager!!.handle(downloadRequest, requestID).also {
                            Log.d(logTag,it.toString())
                        }

                    }
                }
            }
            else -> {
                when (downloadControllerWorker) {
                    null -> {
                        createNullControllerResponse()
                    }
                    else -> {
                        downloadControllerWorker!!.handle(downloadRequest, requestID).also {
                            Log.d(logTag,it.toString())
                        }

                    }
                }
            }
        }
    }

    fun loadNativeLibrary(filePath: String, libraryName: String) : DownloadResponsePayload {
        return try {
            // On success the payload comes straight from DownloadUtils. An exception becomes a
            // failed payload that carries its message.
            DownloadUtils.loadNativeFile(filePath, libraryName)
        } catch (e: Exception) {
            e.printStackTrace()
            DownloadResponsePayload(false,null, "UNKNOWN_ERROR", e.message)
        }

    }

    fun unzipFiles(fileSource: String, fileDest: String) : DownloadResponsePayload {
        return try {
            // As with library loading, an exception during extraction becomes an UNKNOWN_ERROR
            // payload holding the exception message.
            DownloadUtils.unzip(fileSource, fileDest)
        } catch (e: Exception) {
            e.printStackTrace()
            DownloadResponsePayload(false,null, "UNKNOWN_ERROR", e.message)
        }
    }

    /**
     * Used by both branches of dispatchRequest. It logs at error level and returns a failed
     * payload with no result.
     */
    fun createNullControllerResponse() : DownloadResponsePayload {
        Log.e(logTag,"Null Download Controller");
        return DownloadResponsePayload(false,null, "DOWNLOAD_CONTROLLER_ERROR", "Null Download Controller");
    }
}
