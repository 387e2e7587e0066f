/*
 * Tests the downloader module. Requests go through the bus to DownloaderCommunicationController
 * (type "downloader"), or straight into RNDownloadManagerInteractor's priority queue. A loopback
 * HttpServer serves fixed bytes and records every path it is asked for in served. Worker downloads
 * first answer ENQUEUED; after runEnqueuedWork runs DownloadWorker, the tests poll replies while
 * idling the main looper until a final status comes. Payloads with "controller":"manager" go
 * through Android's DownloadManager shadow instead, answering QUEUED and later SUCCEEDED. The
 * LoadSO and unzip requests are checked for their immediate replies.
 */
package com.bralanor.pgmodules

import android.app.Application
import android.content.Context
import android.os.Looper
import com.bralanor.assetdownloader.model.MultipleAssetsDownloadRequest
import com.bralanor.coregame.rnmodule.reverie.prioritydownloader.interactor.RNDownloadManagerInteractor
import com.bralanor.pgdownloader.communication.DownloaderCommunicationController
import com.bralanor.pgdownloader.download.DownloadWorker
import com.bralanor.pgeventbus.PGEventBus
import com.google.gson.Gson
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
import java.util.concurrent.ConcurrentLinkedQueue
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
        // Of the bus requests here, only the two manager tests put "controller":"manager" in their
        // payload; the others carry no controller field.
        DownloaderCommunicationController(app, "worker", bus)
    }

    @After
    fun tearDown() = bus.unregisterAllModules()

    /**
     * Shared by every server this test instance starts. It is a concurrent queue because the
     * server's handler thread adds paths while the test thread reads them. Paths are kept in
     * arrival order.
     */
    private val served = ConcurrentLinkedQueue<String>()

    private fun serve(path: String): HttpServer {
        // Port 0 lets the system pick a free port, read back through server.address.port. Backlog
        // 0 asks for the system default, and binding to loopback keeps the server local.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // HttpServer contexts match by path prefix, so serve("/gif/") also handles "/gif/new.gif"
        // and "/gif/kept.gif".
        server.createContext(path) { exchange ->
            served.add(exchange.requestURI.path)
            // Every path gets the same 11-byte body "asset-bytes"; the tests compare the
            // downloaded files against it.
            val body = "asset-bytes".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        return server
    }

    @Test
    fun downloadRunsWorkerAndAnswersSucceeded() {
        // The server is started before the request so its port can be written into the fileSource
        // URL.
        val server = serve("/pack.txt")
        try {
            callback.request(bus, "download", "downloader",
                """{"requestArray":[{"downloadId":"pack","fileSource":"http://127.0.0.1:${server.address.port}/pack.txt","fileDest":"pack.txt"}]}""")
            // The first reply comes before any worker runs and only reports that the work was
            // enqueued.
            assertEquals("ENQUEUED", callback.next().getJSONObject("result").getString("status"))
            runEnqueuedWork(app, DownloadWorker::class.java)
            var status = ""
            // At most 200 rounds of idle plus a 100 ms poll, about 20 s if no replies come. status
            // keeps the last status seen, so the assert reports it, or "" if nothing arrived.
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

    /**
     * Polls [queue] until [done] holds for an item, running the main looper, for at least 200
     * steps and 20 s of real time.
     */
    private fun <T> awaitItem(queue: LinkedBlockingQueue<T>, done: (T) -> Boolean): T? {
        // The loop goes on while either limit remains, so it ends only once both 200 steps and 20
        // s have passed. If items arrive fast but never match, the steps run out quickly and the
        // deadline carries the wait. If nothing arrives, each step waits 100 ms and 200 steps take
        // about 20 s.
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20)
        var steps = 0
        while (steps++ < 200 || System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // An item that fails done is consumed and dropped, so a later wait on the same queue
            // will not see it again.
            val item = queue.poll(100, TimeUnit.MILLISECONDS) ?: continue
            if (done(item)) return item
        }
        // Callers either use !! on the result or fold a null into a failing assertEquals.
        return null
    }

    @Test
    fun priorityQueueSkipsAssetsAlreadyOnDisk() {
        val server = serve("/gif/")
        // A file is placed on disk before the request, with content "kept", at a path the request
        // also names.
        val kept = File(app.filesDir, "PermissionGIFS/kept.gif").apply { parentFile!!.mkdirs(); writeText("kept") }
        val responses = LinkedBlockingQueue<String>()
        try {
            val base = "http://127.0.0.1:${server.address.port}/gif"
            RNDownloadManagerInteractor(app, bus) { responses.add(it) }.addDownloadToPriorityQueue(
                Gson().toJson(listOf(MultipleAssetsDownloadRequest(arrayListOf("$base/kept.gif", "$base/new.gif"), 1, "/PermissionGIFS/", false))),
                1, "MULTIPLE_ASSET_DOWNLOAD_REQUEST")
            runEnqueuedWork(app, DownloadWorker::class.java)
            // The interactor's callback gets plain JSON strings, so the first one is parsed
            // directly for its status.
            assertEquals("SUCCEEDED", JSONObject(awaitItem(responses) { true }!!).getString("status"))
            assertEquals("asset-bytes", File(app.filesDir, "PermissionGIFS/new.gif").readText())
            // The existing file must be untouched, and served must list only new.gif, so the
            // module made no request for the file already on disk.
            assertEquals("kept", kept.readText())
            assertEquals(listOf("/gif/new.gif"), served.toList())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun workerDownloadsTheRestWhenAPayloadHasNoDestination() {
        val server = serve("/pack.txt")
        try {
            val url = "http://127.0.0.1:${server.address.port}/pack.txt"
            callback.request(bus, "download", "downloader",
                """{"requestArray":[{"downloadId":"nowhere","fileSource":"$url"},{"downloadId":"pack","fileSource":"$url","fileDest":"pack.txt"}]}""")
            assertEquals("ENQUEUED", callback.next().getJSONObject("result").getString("status"))
            runEnqueuedWork(app, DownloadWorker::class.java)
            // Skips the ENQUEUED replies and returns the first reply with any other status.
            val reply = awaitItem(callback.replies) { JSONObject(it.payloadInfo).getJSONObject("result").getString("status") != "ENQUEUED" }
            assertEquals("SUCCEEDED", JSONObject(reply!!.payloadInfo).getJSONObject("result").getString("status"))
            assertEquals("asset-bytes", File(app.filesDir, "pack.txt").readText())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun priorityQueueGoesOnAfterAnEmptyRequest() {
        val server = serve("/gif/")
        val responses = LinkedBlockingQueue<String>()
        try {
            val interactor = RNDownloadManagerInteractor(app, bus) { responses.add(it) }
            // An empty request list goes in first, and the next request must still run and
            // succeed.
            interactor.addDownloadToPriorityQueue("[]", 1, "MULTIPLE_ASSET_DOWNLOAD_REQUEST")
            interactor.addDownloadToPriorityQueue(
                Gson().toJson(listOf(MultipleAssetsDownloadRequest(arrayListOf("http://127.0.0.1:${server.address.port}/gif/next.gif"), 1, "/PermissionGIFS/", false))),
                1, "MULTIPLE_ASSET_DOWNLOAD_REQUEST")
            runEnqueuedWork(app, DownloadWorker::class.java)
            // ?.let turns a timeout into null, so assertEquals fails with both values shown.
            assertEquals("SUCCEEDED", awaitItem(responses) { true }?.let { JSONObject(it).getString("status") })
            assertEquals("asset-bytes", File(app.filesDir, "PermissionGIFS/next.gif").readText())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun managerDownloadAnswersAnEmptyPayloadAndQueuesTheRest() {
        // No server runs here; the test checks only the replies and the DownloadManager queue, not
        // a finished download. The first entry has an empty fileSource.
        callback.request(bus, "download", "downloader", JSONObject().put("controller", "manager").put("requestArray", org.json.JSONArray()
            .put(JSONObject().put("downloadId", "none").put("fileSource", "").put("fileDest", "none.apk"))
            .put(JSONObject().put("downloadId", "app").put("fileSource", "http://127.0.0.1:9/app.apk").put("fileDest", "app.apk"))).toString())
        // Two replies come, in no assumed order, so each expectation is checked with any.
        val replies = listOf(callback.next(), callback.next())
        assertTrue(replies.any { it.optString("errorCode") == "EMPTY_FILE_URL_OR_EMPTY_DOWNLOAD_LOCAL_PATH" })
        // The request itself is queued, and the caller is told so.
        assertTrue(replies.any { it.getBoolean("isSuccess") && it.getJSONObject("result").getString("status") == "QUEUED" })
        val downloads = app.getSystemService(Context.DOWNLOAD_SERVICE) as android.app.DownloadManager
        // Only the entry with a URL reaches DownloadManager, so the shadow holds exactly one
        // download.
        assertEquals(1, downloads.query(android.app.DownloadManager.Query()).use { it.count })
    }

    @Test
    fun managerDownloadAnswersQueuedThenSucceededOnceDownloadManagerCompletes() {
        // the payload the RN start-download router sends for Android's DownloadManager
        callback.request(bus, "download", "downloader", JSONObject()
            .put("requestArray", org.json.JSONArray().put(JSONObject().put("downloadId", "rn_download_app")
                .put("fileSource", "http://127.0.0.1:9/app.apk").put("fileDest", "app.apk").put("fileHash", "")))
            .put("workPolicy", 0).put("enableAnalytics", true).put("controller", "manager").put("notificationVisibility", 0)
            .put("autoUpdateEnabled", false).put("mimeType", "application/vnd.android.package-archive").put("title", "gameapp.example").toString())
        assertEquals("QUEUED", callback.next().getJSONObject("result").getString("status"))

        val downloads = app.getSystemService(Context.DOWNLOAD_SERVICE) as android.app.DownloadManager
        // Reads the _id of the single queued row, the id the shadow uses to look up the request.
        val id = downloads.query(android.app.DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndex("_id")) }
        val request = shadowOf(downloads).getRequest(id)
        assertEquals("application/vnd.android.package-archive", shadowOf(request).mimeType)
        // Marking the shadow request successful stands for the download finishing. The module is
        // then expected to notice and answer SUCCEEDED, which awaitItem waits for.
        shadowOf(request).status = android.app.DownloadManager.STATUS_SUCCESSFUL

        // optJSONObject and optString let replies without a result or status be skipped instead of
        // throwing.
        val reply = awaitItem(callback.replies) { JSONObject(it.payloadInfo).optJSONObject("result")?.optString("status") == "SUCCEEDED" }
        val result = JSONObject(reply!!.payloadInfo).getJSONObject("result")
        assertTrue(result.getString("downloadPath").endsWith("app.apk"))
    }

    @Test
    fun loadSOAnswersFileNotFoundForMissingLibrary() {
        // fileDest names a directory that was never created, so no library can be found there.
        callback.request(bus, "LoadSO", "downloader", JSONObject().put("fileDest", File(app.filesDir, "unity_so").path)
            .put("libraryName", "main").toString())
        val reply = callback.next()
        assertFalse(reply.getBoolean("isSuccess"))
        assertEquals("FILE_NOT_FOUND_ERROR", reply.getString("errorCode"))
    }

    @Test
    fun unzipExtractsArchiveAndReportsMissingSource() {
        val zip = File(app.filesDir, "bundle.zip")
        // The entry lies under "dir/", so extraction has to create that subdirectory inside the
        // destination.
        ZipOutputStream(zip.outputStream()).use {
            it.putNextEntry(ZipEntry("dir/a.txt"))
            it.write("inside".toByteArray())
            it.closeEntry()
        }
        val dest = File(app.filesDir, "out")
        callback.request(bus, "unzip", "downloader", """{"fileSource":"${zip.path}","fileDest":"${dest.path}"}""")
        assertTrue(callback.next().getBoolean("isSuccess"))
        assertEquals("inside", File(dest, "dir/a.txt").readText())

        // The source path gains ".missing" and does not exist, so a failed reply is expected.
        callback.request(bus, "unzip", "downloader", """{"fileSource":"${zip.path}.missing","fileDest":"${dest.path}"}""")
        assertFalse(callback.next().getBoolean("isSuccess"))
    }
}
