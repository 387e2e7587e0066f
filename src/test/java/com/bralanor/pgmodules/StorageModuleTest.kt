package com.bralanor.pgmodules

import android.app.Application
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgstorage.communication.StorageCommunicationManager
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
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StorageModuleTest {
    private val bus = PGEventBus()
    private val callback = CallbackModule()

    @Before
    fun setUp() {
        bus.register(callback)
        StorageCommunicationManager(RuntimeEnvironment.getApplication(), bus)
    }

    @After
    fun tearDown() = bus.unregisterAllModules()

    @Test
    fun spEventStoresAndReadsPreference() {
        callback.request(bus, "spevent", "storage",
            """{"requestArray":[{"spName":"UnityActivity","dataType":"string","action":"set","key":"k","defaultvalue":"v"}]}""")
        assertTrue(callback.next().getBoolean("isSuccess"))
        callback.request(bus, "spevent", "storage",
            """{"requestArray":[{"spName":"UnityActivity","dataType":"string","action":"get","key":"k","defaultvalue":""}]}""")
        val reply = callback.next()
        assertEquals("v", JSONObject(reply.getString("result")).getString("k"))
    }

    @Test
    fun lsEventWritesThenReadsFile() {
        callback.request(bus, "lsevent", "storage", """{"action":"write","fileName":"notes.txt","content":"hello"}""")
        assertTrue(callback.next().getBoolean("isSuccess"))
        callback.request(bus, "lsevent", "storage", """{"action":"read","fileName":"notes.txt"}""")
        assertEquals("hello", callback.next().getString("result").trim())
    }

    @Test
    fun dbEventRunsQueryAndRejectsBadSql() {
        callback.request(bus, "dbevent", "storage", """{"dbName":"t.db","action":"write","query":"CREATE TABLE a (x TEXT)"}""")
        assertTrue(callback.next().getBoolean("isSuccess"))
        callback.request(bus, "dbevent", "storage", """{"dbName":"t.db","action":"write","query":"NOT SQL"}""")
        val reply = callback.next()
        assertFalse(reply.getBoolean("isSuccess"))
        assertEquals("STORAGE_SQL_ERROR", reply.getString("errorCode"))
    }
}
