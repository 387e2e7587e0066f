/*
 * Tests the contact module end to end over the event bus. Each test registers CallbackModule and a
 * ContactCommunicationController on a fresh bus, then sets READ_CONTACTS through the shadow
 * application. Where a provider is needed, it installs a fake one under the contacts authority. It
 * then posts a "fetchcontact" request addressed to type "contact" and reads the JSON reply the
 * callback queued. Replies carry isSuccess plus either result, a JSON array held as a string, or
 * errorCode.
 */
package com.bralanor.pgmodules

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Data
import com.bralanor.pgcontact.communication.ContactCommunicationController
import com.bralanor.pgeventbus.PGEventBus
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContactModuleTest {
    /**
     * JUnit builds a new test instance for every test method, so each test gets its own bus and
     * callback queue and no reply leaks between tests.
     */
    private val bus = PGEventBus()
    private val callback = CallbackModule()

    @Before
    fun setUp() {
        // The callback is registered first, so a module is on the bus under
        // "unity_native_callback" before any request names that type as its answer target.
        bus.register(callback)
        // The instance is not kept; the tests reach the controller only through the bus it is
        // handed.
        ContactCommunicationController(RuntimeEnvironment.getApplication(), bus)
    }

    @After
    fun tearDown() = bus.unregisterAllModules()

    /** The device's contacts provider: one contact with a name row, a phone row and an e-mail row. */
    open class DeviceContacts : ContentProvider() {
        // Each map is one Data row keyed by column name; the shared CONTACT_ID "7" groups the
        // name, phone and e-mail rows into one contact. A column missing from a map is returned as
        // null by query.
        open val rows = listOf(
            mapOf(Data.CONTACT_ID to "7", Data.MIMETYPE to StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME to "Asha", StructuredName.FAMILY_NAME to "Rao"),
            mapOf(Data.CONTACT_ID to "7", Data.MIMETYPE to Phone.CONTENT_ITEM_TYPE, Phone.NUMBER to "98765 43210", Phone.TYPE to Phone.TYPE_MOBILE),
            mapOf(Data.CONTACT_ID to "7", Data.MIMETYPE to Email.CONTENT_ITEM_TYPE, Email.ADDRESS to "asha@mail.example", Email.TYPE to Email.TYPE_HOME),
        )

        // Ignores the uri, selection, args and sort order and returns every row, projected onto
        // the requested columns. The caller must pass a projection. Since no sorting happens here,
        // any ordering the tests see comes from the module.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(projection).apply { rows.forEach { row -> addRow(projection!!.map { row[it] }) } }

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        // Mutating calls are no-ops: the tests only read.
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** Two contacts, stored with the later name first. */
    class TwoContacts : DeviceContacts() {
        /**
         * The provider returns Zed before Amy, yet fetchContactListsContactsByName expects Amy
         * first, so the module itself must order contacts by name.
         */
        override val rows = listOf(
            mapOf(Data.CONTACT_ID to "1", Data.MIMETYPE to StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME to "Zed"),
            mapOf(Data.CONTACT_ID to "1", Data.MIMETYPE to Phone.CONTENT_ITEM_TYPE, Phone.NUMBER to "9000000001", Phone.TYPE to Phone.TYPE_MOBILE),
            mapOf(Data.CONTACT_ID to "2", Data.MIMETYPE to StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME to "Amy"),
            mapOf(Data.CONTACT_ID to "2", Data.MIMETYPE to Phone.CONTENT_ITEM_TYPE, Phone.NUMBER to "9000000002", Phone.TYPE to Phone.TYPE_MOBILE),
        )
    }

    @Test
    fun fetchContactReadsNamesPhonesAndEmails() {
        // The grant comes before the request, and the provider is installed under
        // "com.android.contacts", the contacts provider's authority.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        Robolectric.setupContentProvider(DeviceContacts::class.java, "com.android.contacts")
        // An empty payload is enough for a fetch; the no-permission test sends "{}" instead.
        callback.request(bus, "fetchcontact", "contact", "")
        val reply = callback.next()
        assertTrue(reply.getBoolean("isSuccess"))
        // result is a JSON array encoded as a string, so it is read with getString and parsed
        // again.
        val contact = JSONArray(reply.getString("result")).getJSONObject(0)
        assertEquals("Asha", contact.getString("name"))
        assertEquals("Rao", contact.getString("lastName"))
        // The stored number "98765 43210" is expected back with its space removed: "9876543210".
        assertEquals("9876543210", contact.getJSONArray("numbers").getJSONObject(0).getString("value"))
        // Phone.TYPE_MOBILE is expected to be reported as the label "Mobile", not as its integer
        // code.
        assertEquals("Mobile", contact.getJSONArray("numbers").getJSONObject(0).getString("type"))
        assertEquals("asha@mail.example", contact.getJSONArray("emails").getJSONObject(0).getString("value"))
    }

    @Test
    fun fetchContactListsContactsByName() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS)
        Robolectric.setupContentProvider(TwoContacts::class.java, "com.android.contacts")
        callback.request(bus, "fetchcontact", "contact", "")
        val contacts = JSONArray(callback.next().getString("result"))
        assertEquals("Amy", contacts.getJSONObject(0).getString("name"))
        assertEquals("Zed", contacts.getJSONObject(1).getString("name"))
    }

    @Test
    fun fetchContactWithoutPermissionAnswersPermissionError() {
        // No provider is set up here; the only answer expected is the permission error code.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS)
        callback.request(bus, "fetchcontact", "contact", "{}")
        val reply = callback.next()
        assertFalse(reply.getBoolean("isSuccess"))
        assertEquals("PERMISSION_ERROR", reply.getString("errorCode"))
    }
}
