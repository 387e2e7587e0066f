/*
 * Robolectric tests that reach the storage module only through the event bus. Each test registers
 * a CallbackModule and builds a StorageCommunicationManager over the application and the bus. It
 * then sends `spevent` (preferences), `lsevent` (files) or `dbevent` (SQLite) requests with JSON
 * payloads. Answers are read in the order the requests went out, so every request is followed by
 * one `next()` before the next request is sent.
 */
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
    /**
     * JUnit makes a new instance for each test, so each test starts with its own empty bus and
     * callback.
     */
    private val bus = PGEventBus()
    private val callback = CallbackModule()

    @Before
    fun setUp() {
        bus.register(callback)
        // The manager is not kept in a field, so the tests reach it only by bus requests. It is
        // built after the callback is registered.
        StorageCommunicationManager(RuntimeEnvironment.getApplication(), bus)
    }

    @After
    fun tearDown() = bus.unregisterAllModules()

    @Test
    fun spEventStoresAndReadsPreference() {
        // An `spevent` payload wraps its operations in `requestArray`. For `set`, the value to
        // store rides in `defaultvalue`: here "v" under key "k" in the "UnityActivity"
        // preferences.
        callback.request(bus, "spevent", "storage",
            """{"requestArray":[{"spName":"UnityActivity","dataType":"string","action":"set","key":"k","defaultvalue":"v"}]}""")
        assertTrue(callback.next().getBoolean("isSuccess"))
        callback.request(bus, "spevent", "storage",
            """{"requestArray":[{"spName":"UnityActivity","dataType":"string","action":"get","key":"k","defaultvalue":""}]}""")
        val reply = callback.next()
        // The answer's `result` is itself a JSON string, so it is parsed again and read by the
        // requested key.
        assertEquals("v", JSONObject(reply.getString("result")).getString("k"))
    }

    @Test
    fun stringSetIsReadBackAsAnArray() {
        // A `stringset` set with `defaultvalue` "a" is read back as a JSON array whose element 0
        // is "a".
        callback.request(bus, "spevent", "storage",
            """{"requestArray":[{"spName":"UnityActivity","dataType":"stringset","action":"set","key":"s","defaultvalue":"a"}]}""")
        // The set's answer is ignored but must be taken off, so that the following `next()`
        // returns the get's answer.
        callback.next()
        callback.request(bus, "spevent", "storage",
            """{"requestArray":[{"spName":"UnityActivity","dataType":"stringset","action":"get","key":"s","defaultvalue":""}]}""")
        assertEquals("a", JSONObject(callback.next().getString("result")).getJSONArray("s").getString(0))
    }

    @Test
    fun lsEventWritesThenReadsFile() {
        callback.request(bus, "lsevent", "storage", """{"action":"write","fileName":"notes.txt","content":"hello"}""")
        assertTrue(callback.next().getBoolean("isSuccess"))
        callback.request(bus, "lsevent", "storage", """{"action":"read","fileName":"notes.txt"}""")
        // `trim()` lets the check ignore any whitespace around the text that `read` returns.
        assertEquals("hello", callback.next().getString("result").trim())
    }

    @Test
    fun dbEventRunsQueryAndRejectsBadSql() {
        callback.request(bus, "dbevent", "storage", """{"dbName":"t.db","action":"write","query":"CREATE TABLE a (x TEXT)"}""")
        assertTrue(callback.next().getBoolean("isSuccess"))
        // Invalid SQL is answered, not thrown: `isSuccess` is false and `errorCode` is
        // `STORAGE_SQL_ERROR`.
        callback.request(bus, "dbevent", "storage", """{"dbName":"t.db","action":"write","query":"NOT SQL"}""")
        val reply = callback.next()
        assertFalse(reply.getBoolean("isSuccess"))
        assertEquals("STORAGE_SQL_ERROR", reply.getString("errorCode"))
    }

    @Test
    fun tableDeleteNeedsOnlyTheTableName() {
        callback.request(bus, "dbevent", "storage", """{"dbName":"c.db","action":"write","query":"CREATE TABLE c (x TEXT)"}""")
        callback.next()
        callback.request(bus, "dbevent", "storage", """{"dbName":"c.db","action":"write","query":"INSERT INTO c VALUES ('1')"}""")
        callback.next()
        // `deletetable` takes only `tableName`, with no `query`. After one inserted row, the
        // answer's `result` is "1".
        callback.request(bus, "dbevent", "storage", """{"dbName":"c.db","action":"deletetable","tableName":"c"}""")
        val reply = callback.next()
        assertTrue(reply.getBoolean("isSuccess"))
        assertEquals("1", reply.getString("result"))
    }

    @Test
    fun clearPrefsDeleteFileAndDeleteDbRemoveWhatWasStored() {
        // Template with two `%s` slots, `defaultvalue` then `action`; `sp.format("42", "set")`
        // stores 42 under `user_id_for_otp` as a long.
        val sp = """{"spName":"sprefLoggedInOnce","dataType":"long","key":"user_id_for_otp","defaultvalue":"%s","action":"%s"}"""
        callback.request(bus, "spevent", "storage", """{"requestArray":[${sp.format("42", "set")}]}""")
        callback.next()
        // The clear the logout routers send.
        callback.request(bus, "spevent", "storage",
            """{"requestArray":[{"spName" : "sprefLoggedInOnce", "dataType" : "string", "action" : "clear", "key" : "", "defaultvalue" : ""}]}""")
        // A `clear` with an empty key wipes the whole `sprefLoggedInOnce` file. It removes the
        // long key even though this request says `dataType` "string".
        assertTrue(callback.next().getBoolean("isSuccess"))
        callback.request(bus, "spevent", "storage", """{"requestArray":[${sp.format("0", "get")}]}""")
        // The get sent its default as "0", and 0 comes back, so the stored 42 is gone.
        assertEquals(0, JSONObject(callback.next().getString("result")).getLong("user_id_for_otp"))

        callback.request(bus, "lsevent", "storage", """{"action":"write","fileName":"gone.txt","content":"x"}""")
        callback.next()
        callback.request(bus, "lsevent", "storage", """{"action":"delete","fileName":"gone.txt"}""")
        // `delete` answers with a boolean `result` rather than `isSuccess`.
        assertTrue(callback.next().getBoolean("result"))
        callback.request(bus, "lsevent", "storage", """{"action":"read","fileName":"gone.txt"}""")
        assertEquals("STORAGE_FILENOTEXISTS_ERROR", callback.next().getString("errorCode"))

        // A read answers a JSON array of rows. This `sqlite_master` query gives one row while
        // table `b` exists and none after.
        val tables = """{"dbName":"gone.db","action":"read","query":"SELECT name FROM sqlite_master WHERE name = 'b'"}"""
        callback.request(bus, "dbevent", "storage", """{"dbName":"gone.db","action":"write","query":"CREATE TABLE b (x TEXT)"}""")
        callback.next()
        callback.request(bus, "dbevent", "storage", tables)
        assertEquals(1, callback.next().getJSONArray("result").length())
        callback.request(bus, "dbevent", "storage", """{"dbName":"gone.db","action":"deletedb"}""")
        // `deletedb` answers its `result` as the string "true".
        assertEquals("true", callback.next().getString("result"))
        callback.request(bus, "dbevent", "storage", tables)
        // The same query after `deletedb` finds no table `b`.
        assertEquals(0, callback.next().getJSONArray("result").length())
    }
}
