/*
 * Tests the analytics module as events flow through its own PGEventBus. Tracked events are stored
 * in the PGAnalyticsDB database, and AnalyticsSyncWorker posts them in batches to their product's
 * URL on a local HTTP server. Once the server answers 200, the rows are deleted. The server
 * records each batch body along with the path and X-Common header, and it answers 500 on /fail.
 * The database outlives each test, so every test clears its products first and counts from a
 * baseline.
 */
package com.bralanor.pgmodules

import android.app.Application
import android.os.Looper
import androidx.work.WorkManager
import com.bralanor.pganalytics.communication.PGAnalyticsEventHandler
import com.bralanor.pganalytics.db.PGAnalyticsDB
import com.bralanor.pganalytics.utils.PGAnalyticsConfiguration
import com.bralanor.pganalytics.worker.AnalyticsSyncWorker
import com.bralanor.pganalytics.worker.PeriodicWakeWorker
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
    /** path and X-Common header of every batch the server got */
    private val posts = LinkedBlockingQueue<Pair<String, String?>>()
    /**
     * Created per test instance on a free loopback port and started in setUp.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    @Before
    fun setUp() {
        server.createContext("/") { exchange ->
            batches.add(JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8)))
            posts.add(exchange.requestURI.path to exchange.requestHeaders.getFirst("X-Common"))
            // /fail gets a 500 so the failure test can check that the events are kept. The length
            // of 2 matches the "{}" body.
            val code = if (exchange.requestURI.path == "/fail") 500 else 200
            exchange.sendResponseHeaders(code, 2)
            exchange.responseBody.use { it.write("{}".toByteArray()) }
        }
        server.start()
        initWorkManager(app)
        // With batchSize 2, two tracked events make a full batch. Only rc has a URL here.
        val config = PGAnalyticsConfiguration(batchSize = 2, urlProductMap = hashMapOf("rc" to url("/events")))
        // The handler is not kept; the tests reach it only through bus.
        PGAnalyticsEventHandler(app, config, bus, true)
    }

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    /**
     * A null count counts as 0.
     */
    private fun count() = runBlocking { PGAnalyticsDB.getDatabase(app).getEventDao().count() } ?: 0

    /** Removes the rows other tests left for [products] (the database is a process-wide singleton). */
    private fun clear(vararg products: String) {
        val dao = PGAnalyticsDB.getDatabase(app).getEventDao()
        products.forEach { product -> runBlocking { dao.deleteByIds(dao.queryByProduct(product).map { it.id }) } }
    }

    /**
     * Runs the main looper and lets background threads run until [done], for at least 200 steps
     * and 20 s of real time.
     */
    private fun waitUntil(done: () -> Boolean): Boolean {
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20)
        var steps = 0
        // Runs at least 200 rounds of about 50 ms, and also keeps going until 20 s of real time
        // have passed. It returns early once done holds.
        while (steps++ < 200 || System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(50)
        }
        return done()
    }

    /** SET_CONFIG as ZKUtil.setAnalyticsUrl sends it: urlProductMap as JSON text. */
    private fun setConfig(config: JSONObject) = bus.postEvent(PGEvent(EventInfo("SET_CONFIG", "analytics"), config.toString(), EventInfo("na", "na")))

    @After
    fun tearDown() {
        // commonHeaderMap is set through the class, so it is reset here to keep the header out of
        // other tests.
        PGAnalyticsEventHandler.commonHeaderMap = HashMap()
        bus.unregisterAllModules()
        server.stop(0)
    }

    /**
     * eventData is itself JSON text inside the payload. activeProduct picks the URL the row is
     * posted to.
     */
    private fun track(id: Int, product: String = "rc") = bus.postEvent(PGEvent(EventInfo("ANALYTICS_COMPLEX_EVENT", "analytics"),
        JSONObject().put("activeProduct", product).put("eventData", JSONObject().put("event", "click").put("id", id).toString()).toString(),
        EventInfo("na", "na")))

    @Test
    fun fullBatchIsPostedToProductUrlAndRemoved() {
        // the database is a process-wide singleton: rows other tests left stay out of the count
        val dao = PGAnalyticsDB.getDatabase(app).getEventDao()
        runBlocking { dao.deleteByIds(dao.queryByProduct("rc").map { it.id }) }
        // The baseline counts rows of other products that stay in the database.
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
        // Idles the main looper and polls 100 ms at a time, up to about 20 s, for the posted
        // batch.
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
            // The rows go only after the server's reply, so this waits until the count is back to
            // the baseline.
            if ((runBlocking { dao.count() } ?: 0) == before) break
            Thread.sleep(50)
        }
        assertEquals(before, runBlocking { dao.count() } ?: 0)
    }

    @Test
    fun timeoutStrategyWakesThenPostsEachProductToItsUrlWithCommonHeaders() {
        clear("rc", "tpg")
        val before = count()
        // as the hosts' "setcommonheader" config does
        PGAnalyticsEventHandler.commonHeaderMap = hashMapOf("X-Common" to "host-header")
        // TIMEOUT strategy with separate URLs for rc and tpg, so the two events must go to
        // different paths.
        setConfig(JSONObject().put("strategy", "TIMEOUT").put("urlProductMap", JSONObject().put("rc", url("/events")).put("tpg", url("/tpg")).toString()))
        track(1)
        track(2, "tpg")
        assertTrue(waitUntil { count() >= before + 2 })

        // The wake worker runs before the sync worker; then one post per product is expected.
        runEnqueuedWork(app, PeriodicWakeWorker::class.java)
        runEnqueuedWork(app, AnalyticsSyncWorker::class.java)
        val got = mutableSetOf<Pair<String, String?>>()
        // Posts are gathered into a set, so the order in which the two products are sent does not
        // matter.
        assertTrue(waitUntil { posts.poll()?.let { got.add(it) }; got.size >= 2 })
        assertEquals(setOf("/events" to "host-header", "/tpg" to "host-header"), got)
        assertTrue(waitUntil { count() == before })
    }

    @Test
    fun failedPostKeepsTheEvents() {
        clear("rc")
        setConfig(JSONObject().put("urlProductMap", JSONObject().put("rc", url("/fail")).toString()))
        val before = count()
        track(1)
        track(2)
        assertTrue(waitUntil { count() >= before + 2 })
        runEnqueuedWork(app, AnalyticsSyncWorker::class.java)
        val workManager = WorkManager.getInstance(app)
        // Waits until the sync work tagged with the worker's class name has finished, whatever its
        // final state.
        assertTrue(waitUntil { workManager.getWorkInfosByTag(AnalyticsSyncWorker::class.java.name).get().any { it.state.isFinished } })
        assertEquals("/fail", posts.poll()?.first)
        // After the 500, both rows are still there.
        assertEquals(before + 2, count())
    }
}
