package com.bralanor.pgmodules

import android.app.Application
import android.os.Looper
import com.bralanor.assetdownloader.DownloadManager
import com.bralanor.assetdownloader.interfaces.DownloadManagerSubscriber
import com.bralanor.assetdownloader.model.DownloadRequest
import com.bralanor.pgdownloader.communication.DownloaderCommunicationController
import com.bralanor.pgdownloader.download.DownloadWorker
import com.bralanor.pgeventbus.PGEventBus
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloaderModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val bus = PGEventBus()
    private val callback = CallbackModule()

    @Before
    fun setUp() {
        initWorkManager(app)
        bus.register(callback)
        DownloaderCommunicationController(app, "worker", bus)
    }

    @After
    fun tearDown() = bus.unregisterAllModules()

    private fun serve(path: String): HttpServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext(path) { exchange ->
            val body = "asset-bytes".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        return server
    }

    @Test
    fun priorityQueueDownloadsAssetThroughDownloader() {
        val server = serve("/a/tile.png")
        val responses = LinkedBlockingQueue<String>()
        val subscriber = object : DownloadManagerSubscriber {
            override fun addDownloadToPriorityQueue(data: String, priority: Int, requestType: String) {}
            override fun checkIfFileExists(filePath: String) = false
            override fun checkIfFileExists(assetFolder: String, assetPath: String) = false
            override fun deleteFolder(folderPath: String) {}
            override fun deleteFolders(rootPath: String, paths: List<String>) {}
            override fun deleteFile(filePath: String) {}
            override fun deleteFilesOverTTL(rootPath: String, ttl: Long) {}
            override fun onResponseReceived(response: String) { responses.add(response) }
        }
        try {
            DownloadManager(app, bus, subscriber).addRequestsToPriorityQueue(DownloadRequest("SINGLE_ASSET_DOWNLOAD_REQUEST", 1,
                JSONObject().put("assetsList", org.json.JSONArray().put("http://127.0.0.1:${server.address.port}/a/tile.png"))
                    .put("priority", 1).put("folderPath", "assets").put("interrupt", false).toString()))
            runEnqueuedWork(app, DownloadWorker::class.java)
            var response: String? = null
            for (i in 0 until 200) {
                shadowOf(Looper.getMainLooper()).idle()
                response = responses.poll(100, TimeUnit.MILLISECONDS) ?: continue
                break
            }
            assertEquals("SUCCEEDED", JSONObject(response!!).getString("status"))
            assertEquals("asset-bytes", File(app.filesDir, "assets/tile.png").readText())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun downloadRunsWorkerAndAnswersSucceeded() {
        val server = serve("/pack.txt")
        try {
            callback.request(bus, "download", "downloader",
                """{"requestArray":[{"downloadId":"pack","fileSource":"http://127.0.0.1:${server.address.port}/pack.txt","fileDest":"pack.txt"}]}""")
            assertEquals("ENQUEUED", callback.next().getJSONObject("result").getString("status"))
            runEnqueuedWork(app, DownloadWorker::class.java)
            var status = ""
            for (i in 0 until 200) {
                shadowOf(Looper.getMainLooper()).idle()
                val reply = callback.replies.poll(100, TimeUnit.MILLISECONDS) ?: continue
                status = JSONObject(reply.payloadInfo).getJSONObject("result").getString("status")
                if (status == "SUCCEEDED") break
            }
            assertEquals("SUCCEEDED", status)
            assertEquals("asset-bytes", File(app.filesDir, "pack.txt").readText())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun unzipExtractsArchiveAndReportsMissingSource() {
        val zip = File(app.filesDir, "bundle.zip")
        ZipOutputStream(zip.outputStream()).use {
            it.putNextEntry(ZipEntry("dir/a.txt"))
            it.write("inside".toByteArray())
            it.closeEntry()
        }
        val dest = File(app.filesDir, "out")
        callback.request(bus, "unzip", "downloader", """{"fileSource":"${zip.path}","fileDest":"${dest.path}"}""")
        assertTrue(callback.next().getBoolean("isSuccess"))
        assertEquals("inside", File(dest, "dir/a.txt").readText())

        callback.request(bus, "unzip", "downloader", """{"fileSource":"${zip.path}.missing","fileDest":"${dest.path}"}""")
        assertFalse(callback.next().getBoolean("isSuccess"))
    }
}
