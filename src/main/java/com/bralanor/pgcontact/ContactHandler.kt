/*
 * Reads the device's contacts through the contacts content provider and returns one JSONObject,
 * made by passing ContactUtil.getJsonObject a success flag plus either a JSON array string of
 * contacts or an error code and message. handleContactFetchRequest checks the READ_CONTACTS grant
 * and then runs fetchContacts on Dispatchers.IO. fetchContacts makes two passes over one cursor of
 * every Data row. The first pass creates a Contact for each structured-name row, and the second
 * attaches deduplicated phone numbers and emails to those contacts. The list is then filtered,
 * sorted by name and serialized with Gson.
 */
package com.bralanor.pgcontact

import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.provider.ContactsContract
import android.util.Log
import androidx.core.content.ContextCompat
import com.bralanor.pgcontact.dataModel.Contact
import com.bralanor.pgcontact.dataModel.UserData
import com.bralanor.pgcontact.util.ContactUtil
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.CancellationException

/**
 *ContactHandler - This class is responsible to fetch the contacts from the device and return
 * contacts in the json format
 *
 * handleContactFetchRequest() : This function is the main access point of the class. It hands OFF
 * the content provider call to Dispatchers.IO Background Thread and also checks if all the valid
 * permissions are granted or not.
 */
class ContactHandler constructor(private val context: Context) {

    /**
     * Prefix for the exception log tags, which become "ContHandler_Exception".
     */
    private val tag = "ContHandler"

    companion object {
        @Volatile
        private var INSTANCE: ContactHandler? = null
        fun create(context: Context) =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: ContactHandler(context).also { INSTANCE = it }
            }
    }

    /**
     * The permission check runs on the caller's dispatcher and returns a PERMISSION_ERROR result
     * without touching the provider. Only the provider query and processing move to
     * Dispatchers.IO.
     */
    suspend fun handleContactFetchRequest(): JSONObject {
        return try {
            if (!hasContactPermission()) {
                ContactUtil.getJsonObject(
                    false,
                    null, "PERMISSION_ERROR",
                    "Contact Permission Not Granted"
                )
            } else {
                withContext(Dispatchers.IO) {
                    fetchContacts()
                }
            }
        } catch (e: CancellationException) {
            e.printStackTrace()
            Log.d("${tag}_Exception", e.toString())
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("${tag}_Exception", e.toString())
            ContactUtil.getJsonObject(
                false,
                null,
                "UNKNOWN_ERROR",
                e.message
            )
        }
    }

    /**
     * This function fetched the contacts,formats them and return in the json format.
     * It sends success flag along with the contacts, if success else sends error reason
     */
    fun fetchContacts(cr: ContentResolver? = null): JSONObject {

        try {
            val allContacts: MutableList<Contact> = ArrayList()
            val contactIdNum: MutableList<String> = ArrayList()
            val phoneNumbers: MutableList<String> = ArrayList()
            val emailIds: MutableList<String> = ArrayList()
            var custmInfoId = 0

            /*Size 11 */
            val PROJECTION = arrayOf(
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL,
                ContactsContract.CommonDataKinds.Email.ADDRESS,
                ContactsContract.CommonDataKinds.Email.TYPE,
                ContactsContract.CommonDataKinds.Email.LABEL
            )
            val ContactContentUri =
                ContactsContract.Data.CONTENT_URI
            val cursor: Cursor

            val contentResolver: ContentResolver = cr ?: context.contentResolver
            // No selection or sort order is given, so the cursor holds every Data row of every
            // contact and mime type, in provider order.
            val maybeCursor = contentResolver.query(
                ContactContentUri,
                PROJECTION,
                null,
                null,
                null
            )

            if (maybeCursor != null) {
                cursor = maybeCursor
            } else {
                /*Return Error Code if Cursor is null */
                return ContactUtil.getJsonObject(
                    false, null, "CONTACT_CONTENTPROVIDER_ERROR",
                    "Content Provider Error"
                )
            }

            // Because projection columns are shared, several of these indexes can hold the same
            // number. Which meaning applies is picked by the MIMETYPE check in each loop.
            val contactId_index = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID)
            val custmInfo_mimetype =
                cursor.getColumnIndex(ContactsContract.Data.MIMETYPE)
            val name_given =
                cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)
            val name_family =
                cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)
            val name_primary = cursor.getColumnIndex(
                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME
            )
            val email_address =
                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS)
            val phone_number =
                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
            val phone_type = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)
            val phone_label = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL)
            val email_type = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)
            val email_label = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL)
            val length: Int = cursor.getCount()
            Log.i("length", "" + length.toString())

            /**
             * This loop saves name and its id to which user has it's email or number
             */
            cursor.moveToFirst()
            // This pass runs before phones and emails are read, so every named contact exists
            // before its data rows are attached, whatever order the provider returns rows in.
            // Without it, a phone row seen before its name row would create a contact named after
            // the number.
            while (!cursor.isAfterLast) {
                val custmInfoType: String? = cursor.getString(custmInfo_mimetype)
                if (custmInfoType == ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE) {
                    //Getting Contact ID
                    val contactId = cursor.getString(contactId_index)
                    val firstName: String? = cursor.getString(name_given)
                    val lastName: String? = cursor.getString(name_family)
                    val fullName: String? = cursor.getString(name_primary)
                    /*if last name is present then it is included */
                    if (firstName != null && "" != firstName) {
                        val contact = Contact()
                        contact.setId(contactId)
                        contact.setName(firstName)
                        if (lastName != null && "" != lastName) {
                            contact.setLastName(lastName)
                        }
                        allContacts.add(contact)
                        // contactIdNum is kept in step with allContacts: both are appended
                        // together, so index i in one matches index i in the other. The lookups
                        // below rely on this.
                        contactIdNum.add(contactId)
                    } else if (fullName != null && fullName != "") {
                        val contact = Contact()
                        contact.setId(contactId)
                        contact.setName(fullName)
                        allContacts.add(contact)
                        contactIdNum.add(contactId)
                    }
                }
                cursor.moveToNext()
            }

            /**
             * This loop will fetch the userPhone and its id from contacts
             * it will x-check if the contact is present in the contactList saved previously
             * if not present then a new entry is made with value(Phone number)
             */
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val Category: String? = cursor.getString(custmInfo_mimetype)

                //////// fetch contact number
                if (Category == ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE) {
                    val contactId = cursor.getString(contactId_index)
                    val phoneType = cursor.getInt(phone_type)
                    val phoneLabel = cursor.getString(phone_label)
                    // getTypeLabel gives the localized label for a standard type, or phoneLabel
                    // when the type is custom.
                    val type: String? = ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                        context.resources,
                        phoneType,
                        phoneLabel
                    ) as String
                    //change in phone number format: strip all whitespace
                    val number = if (cursor.getString(phone_number) == null) "" else cursor.getString(phone_number).replace(Regex("\\s"), "")
                    // phoneNumbers is shared across all contacts, so a number that appears on two
                    // contacts is attached only to the first row seen.
                    if (number != "" && (!phoneNumbers.contains(number))) {
                        phoneNumbers.add(number)
                        // custmInfoId is one counter shared by numbers and emails, giving ids "1",
                        // "2", … in cursor order. For example, a phone row then an email row get
                        // "1" then "2".
                        custmInfoId += 1
                        val customInfo = UserData()
                        customInfo.setId(custmInfoId.toString())                                               //setting customInfoId
                        customInfo.setType(type)                                                               //setting type
                        customInfo.setValue(number)
                        if (contactIdNum.contains(contactId)) {
                            val index: Int =
                                contactIdNum.indexOf(element = contactId)
                            val valueList: List<UserData?>? = allContacts[index].getNumbers()
                            val count: Int? = allContacts[index].getNumbers()?.size
                            if (count == 0) {
                                allContacts[index].setNumber(customInfo)
                            } else {
                                var addToBack: Boolean = true
                                for (value in valueList!!) {
                                    // A number is skipped here if any existing value contains it
                                    // as a substring. For example, existing "+15550100" makes a
                                    // new "5550100" be skipped, although the id counter and
                                    // phoneNumbers have already been updated.
                                    if (value?.getValue()!!.contains(number)) {
                                        addToBack = false
                                        break
                                    }
                                }

                                var isAdded: Boolean = false
                                if (addToBack) {
                                    val size: Int = valueList.size

                                    // This keeps each contact's numbers in case-insensitive
                                    // ascending order by inserting before the first larger value.
                                    // For example, with ["+1200", "+1500"], the number "+1300"
                                    // goes in at index 1. If no value is larger, setNumber is
                                    // called instead.
                                    for (i in 0 until size) {
                                        if (valueList[i]?.getValue()!!.compareTo(number, true) > 0) {
                                            allContacts[index].getNumbers()!!.add(
                                                i,
                                                customInfo
                                            )
                                            isAdded = true
                                            break
                                        }
                                    }

                                    if (!isAdded) {
                                        allContacts[index].setNumber(customInfo)
                                    }
                                }
                            }
                        } else {
                            // A phone row whose contact id had no usable name row gets a contact
                            // named after the number itself.
                            val element = Contact()
                            element.setId(contactId)
                            element.setName(number)
                            element.setNumber(customInfo)
                            allContacts.add(element)
                            contactIdNum.add(contactId)
                        }
                    }
                }

                //////// fetch email
                if (Category == ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE) {
                    val emailType = cursor.getInt(email_type)
                    val emailLabel = cursor.getString(email_label)
                    val type: String? = ContactsContract.CommonDataKinds.Email.getTypeLabel(
                        context.resources,
                        emailType,
                        emailLabel
                    ) as String
                    val mails: String? = cursor.getString(email_address)
                    val contactId = cursor.getString(contactId_index)
                    if (mails != null && "" != mails) {
                        // moveToNext must be called before continue, because the loop's own
                        // moveToNext at the end would be skipped and the cursor would stay on this
                        // row forever.
                        if (emailIds.contains(mails)) {
                            cursor.moveToNext()
                            continue
                        }
                        emailIds.add(mails)
                        custmInfoId += 1
                        val customInfo = UserData()
                        customInfo.setId(custmInfoId.toString())
                        customInfo.setType(type)
                        customInfo.setValue(mails)
                        if (contactIdNum.contains(contactId)) {
                            val index: Int =
                                contactIdNum.indexOf(element = contactId)
                            val valueList: List<UserData?>? = allContacts[index].getEmails()
                            val count: Int? = allContacts[index].getEmails()?.size
                            if (count == 0) {
                                allContacts[index].setEmail(customInfo)
                            } else {
                                var addToBack: Boolean = true
                                for (value in valueList!!) {
                                    // Unlike numbers, emails are matched by exact, case-sensitive
                                    // equality, both here and in emailIds.
                                    if (value?.getValue()!! == mails) {
                                        addToBack = false
                                        break
                                    }
                                }

                                var isAdded: Boolean = false
                                if (addToBack) {
                                    val size: Int = valueList.size

                                    for (i in 0 until size) {
                                        if (valueList[i]?.getValue()!!.compareTo(mails, true) > 0) {
                                            allContacts[index].getEmails()!!.add(
                                                i,
                                                customInfo
                                            )
                                            isAdded = true
                                            break
                                        }
                                    }

                                    if (!isAdded) {
                                        allContacts[index].setEmail(customInfo)
                                    }
                                }
                            }
                        } else {
                            // An email row with no matching contact id creates a contact named
                            // after the address.
                            val element = Contact()
                            element.setId(contactId)
                            element.setName(mails)
                            element.setEmail(customInfo)
                            allContacts.add(element)
                            contactIdNum.add(contactId)
                        }
                    }
                }
                cursor.moveToNext()
            }

            Log.i("contacts", "before sorting numbers")
            cursor.close()
            var filteredList: MutableList<Contact> = ArrayList()

            // Contacts built only from a name row, with no number or email attached, are dropped
            // here.
            for (contact in allContacts) {
                if (contact.getEmails()!!.size > 0) {
                    filteredList.add(contact)
                } else if (contact.getNumbers()!!.size > 0) {
                    filteredList.add(contact)
                }
            }

            val allContact: HashMap<String?, Contact> = HashMap()
            var count = 0
            for (contact in filteredList) {
                // The counter suffix makes every key unique, so contacts with the same name are
                // all kept. The TreeMap orders by the lowercased name first, and the counter only
                // separates equal names.
                allContact[contact.getName()?.lowercase(Locale.ROOT) + "\u0000" + count.toString()] = contact
                count++
            }
            // Keys are never null because each one ends with the counter, so String natural
            // ordering applies to all of them.
            val sortedList: TreeMap<String?, Contact> = TreeMap(allContact)

            var getting_contacts = ArrayList<Contact>(sortedList.values)
            if (getting_contacts.size > 0) {
                val list: MutableList<Contact> = ArrayList()

                // move leading contacts whose name does not start with a letter to the end
                val iter: MutableIterator<Contact> = getting_contacts.iterator()
                while (iter.hasNext()) {
                    val contact: Contact = iter.next()
                    if (contact.getName()?.substring(0, 1)?.lowercase(Locale.ROOT)
                            ?.matches(".*[a-z].*".toRegex())!!
                    ) {
                        break
                    }
                    list.add(contact)
                    iter.remove()
                }
                getting_contacts.addAll(list)
            }
            var json: String ?
            val resultJson: JSONObject

            // Both branches report success, and an empty filtered list yields the JSON string "[]"
            // rather than an error.
            if (getting_contacts.size > 0) {
                json = Gson().toJson(getting_contacts)
                Log.i("json", json)

                resultJson = ContactUtil.getJsonObject(
                    true, json, null, null
                )
            } else {
                json = "[]"
                resultJson = ContactUtil.getJsonObject(
                    true, json, null, null
                )
            }
            return resultJson

        } catch (exception: IndexOutOfBoundsException) {
            Log.d(
                "${tag}_Exception",
                exception.toString()
            )
            return ContactUtil.getJsonObject(
                false,
                null,
                "CONTACT_INDEXOUTOFBOUND_ERROR",
                exception.message
            )

        } catch (exception: Exception) {
            Log.d(
                "${tag}_Exception",
                exception.toString()
            )
            return ContactUtil.getJsonObject(
                false,
                null,
                "UNKNOWN_ERROR",
                exception.message
            )
        }
    }

    /**
     * This function checks if the user has granted READ-CONTACT-PERMISSIONS
     *
     */
    fun hasContactPermission(): Boolean {
        // Only checks the current runtime grant for READ_CONTACTS and never requests it.
        // handleContactFetchRequest calls this before any query.
        return ContextCompat.checkSelfPermission(
            context,
            android.Manifest.permission.READ_CONTACTS
        ) ==
                PackageManager.PERMISSION_GRANTED
    }
}
