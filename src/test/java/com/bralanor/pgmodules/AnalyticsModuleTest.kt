package com.bralanor.pgmodules

import android.app.Application
import android.os.Looper
import com.bralanor.pganalytics.communication.PGAnalyticsEventHandler
import com.bralanor.pganalytics.db.PGAnalyticsDB
import com.bralanor.pganalytics.utils.PGAnalyticsConfiguration
import com.bralanor.pganalytics.worker.AnalyticsSyncWorker
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val bus = PGEventBus()
    private val batches = LinkedBlockingQueue<JSONObject>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    @Before
    fun setUp() {
        server.createContext("/events") { exchange ->
            batches.add(JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8)))
            exchange.sendResponseHeaders(200, 2)
            exchange.responseBody.use { it.write("{}".toByteArray()) }
        }
        server.start()
        initWorkManager(app)
        val config = PGAnalyticsConfiguration(batchSize = 2,
            urlProductMap = hashMapOf("rc" to "http://127.0.0.1:${server.address.port}/events"))
        PGAnalyticsEventHandler(app, config, bus, true)
    }

    @After
    fun tearDown() {
        bus.unregisterAllModules()
        server.stop(0)
    }

    private fun track(id: Int) = bus.postEvent(PGEvent(EventInfo("ANALYTICS_COMPLEX_EVENT", "analytics"),
        JSONObject().put("activeProduct", "rc").put("eventData", JSONObject().put("event", "click").put("id", id).toString()).toString(),
        EventInfo("na", "na")))

    @Test
    fun fullBatchIsPostedToProductUrlAndRemoved() {
        // the database is a process-wide singleton: rows other tests left stay out of the count
        val dao = PGAnalyticsDB.getDatabase(app).getEventDao()
        runBlocking { dao.deleteByIds(dao.queryByProduct("rc").map { it.id }) }
        val before = runBlocking { dao.count() } ?: 0
        track(1)
        track(2)
        // the module stores events off the main thread: wait until both rows are in
        for (i in 0 until 400) {
            if ((runBlocking { PGAnalyticsDB.getDatabase(app).getEventDao().count() } ?: 0) >= before + 2) break
            Thread.sleep(50)
        }
        runEnqueuedWork(app, AnalyticsSyncWorker::class.java)
        var batch: JSONObject? = null
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            batch = batches.poll(100, TimeUnit.MILLISECONDS) ?: continue
            break
        }
        val events = batch!!.getJSONArray("batchEvents")
        assertEquals(2, events.length())
        assertEquals("click", events.getJSONObject(0).getString("event"))
        // the posted rows are deleted once the server has answered
        for (i in 0 until 400) {
            if ((runBlocking { dao.count() } ?: 0) == before) break
            Thread.sleep(50)
        }
        assertEquals(before, runBlocking { dao.count() } ?: 0)
    }
}
