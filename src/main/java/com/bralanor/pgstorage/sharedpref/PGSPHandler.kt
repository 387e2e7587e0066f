/*
 * Serves batches of key-value requests against Android SharedPreferences files and answers each
 * batch with one StorageResponsePayload. handleRequest walks the request array in order and picks
 * either the named preference file or the shared "pgsp" file for each item. It then routes the
 * item by data type and action to a typed get or set helper, to clearAll, or to an error response.
 * Each helper wraps its outcome in a payload built by StorageUtil; on success, putResult copies
 * the payload's result into one JSONObject under the item's key, and the first failure ends the
 * whole batch. getInstance makes one handler per process and keeps the first Context it is given.
 */
package com.bralanor.pgstorage.sharedpref

import android.content.Context
import android.content.SharedPreferences

import com.bralanor.pgstorage.communication.events.SharedPreferencePayload
import com.bralanor.pgstorage.communication.events.StorageResponsePayload
import com.bralanor.pgstorage.utils.StorageUtil

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is private, so instances come only from getInstance; the context opens
 * preference files by name for every request.
 */
class PGSPHandler private constructor(private val context: Context) {
    // default shared preference
    private val defaultPreferences: SharedPreferences =
            context.getSharedPreferences("pgsp", Context.MODE_PRIVATE)

    /**
     * Returns either one success payload whose result is the JSON text of every item's outcome, or
     * the payload of the first item that failed. For example, the items (int, set, "count", "5")
     * and then (int, get, "count", "0") write 5 and read it back, and "count" ends up mapped to
     * the get's result because a later put on the same key replaces the earlier one. Nothing is
     * rolled back: writes committed before a failing item stay in storage.
     */
    fun handleRequest(requestPayload: SharedPreferencePayload): StorageResponsePayload {
        // The catch below also turns a failed default-value conversion into an UNKNOWN_ERROR
        // response; for example, dataType "int" with defaultvalue "abc" makes toInt throw
        // NumberFormatException.
        try {
            val responseParams = JSONObject()
            // Items run strictly in order, so a get that follows a set of the same key in one
            // batch sees the new value.
            for (keyParams in requestPayload.requestArray) {
                val preferenceName = keyParams.spName
                val dataType = keyParams.dataType
                val action = keyParams.action
                val key = keyParams.key
                // This one string has two roles: it is the fallback for get actions and the value
                // written for set actions, and each branch converts it to the item's data type.
                val defaultValue = keyParams.defaultvalue
                //create shared preference of passed spName if not present
                val preferences: SharedPreferences = if (preferenceName != null && !preferenceName.isBlank()) {
                    // getSharedPreferences returns the file of that name and creates it when
                    // absent, so any non-blank spName is accepted.
                    context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)
                } else {
                    defaultPreferences
                }
                val responseObject: StorageResponsePayload
                // dataType and action are matched exactly and case-sensitively. An unknown data
                // type ends the batch with STORAGE_INVALIDDATATYPE_ERROR, and an unknown action
                // ends it with STORAGE_INVALIDACTION_ERROR.
                when (dataType) {
                    "int" -> when (action) {
                        "get" -> {
                            // Every branch below repeats this pattern: a successful payload adds
                            // its result to responseParams, and any other payload is returned as
                            // the whole response.
                            responseObject = getInt(key, defaultValue.toInt(), preferences)
                            if (responseObject.isSuccess) {
                                val resultValue = responseObject.result
                                putResult(key, resultValue, responseParams)
                            } else {
                                return responseObject
                            }
                        }
                        "set" -> {
                            // For set actions, the converted defaultvalue is the value stored, and
                            // the setter's payload result is what goes into the response under the
                            // key.
                            responseObject = setInt(key, defaultValue.toInt(), preferences)
                            if (responseObject.isSuccess) {
                                val resultValue = responseObject.result
                                putResult(key, resultValue, responseParams)
                            } else {
                                return responseObject
                            }
                        }
                        else -> return StorageUtil.getResponseObject(
                                false,
                                "FAILED",
                                "STORAGE_INVALIDACTION_ERROR",
                                "Invalid Action")
                    }
                    "long" -> when (action) {
                        "get" -> {
                            responseObject = getLong(key, defaultValue.toLong(), preferences)
                            if (responseObject.isSuccess) {
                                val resultValue = responseObject.result
                                putResult(key, resultValue, responseParams)
                            } else {
                                return responseObject
                            }
                        }
                        "set" -> {
                            responseObject = setLong(key, defaultValue.toLong(), preferences)
                            if (responseObject.isSuccess) {
                                val resultValue = responseObject.result
                                putResult(key, resultValue, responseParams)
                            } else {
                                return responseObject
                            }
                        }
                        else -> return StorageUtil.getResponseObject(
                                false,
                                "FAILED",
                                "STORAGE_INVALIDACTION_ERROR",
                                "Invalid Action")
                    }
                    "float" -> when (action) {
                        "get" -> {
                            // "float" values travel as Double and are narrowed to Float in
                            // getFloat and setFloat, so "0.1" is stored as the nearest Float
                            // rather than exactly 0.1.
                            responseObject = getFloat(key, defaultValue.toDouble(), preferences)
                            if (responseObject.isSuccess) {
                                val resultValue = responseObject.result
                                putResult(key, resultValue, responseParams)
                            } else {
                                return responseObject
                            }
                        }
                        "set" -> {
                            responseObject = setFloat(key, defaultValue.toDouble(), preferences)
                            if (responseObject.isSuccess) {
                                val resultValue = responseObject.result
                                putResult(key, resultValue, responseParams)
                            } else {
                                return responseObject
                            }
                        }
                        else -> return StorageUtil.getResponseObject(
                                false,
                                "FAILED",
                                "STORAGE_INVALIDACTION_ERROR",
                                "Invalid Action")
                    }
                    "boolean" -> when (action) {
                        "get" -> {
                            // Kotlin's toBoolean yields true only for "true" in any letter case;
                            // any other text, such as "1" or "yes", becomes false rather than
                            // raising an error.
                            responseObject = getBoolean(key, defaultValue.toBoolean(), preferences)
                            if (responseObject.isSuccess) {
                                val resultValue = responseObject.result
                                putResult(key, resultValue, responseParams)
                            } else {
                                return responseObject
                            }
                        }
                        "set" -> {
                            responseObject = setBoolean(key, defaultValue.toBoolean(), preferences)
                            if (responseObject.isSuccess) {
                                val resultValue = responseObject.result
                                putResult(key, resultValue, responseParams)
                            } else {
                                return responseObject
                            }
                        }
                        else -> return StorageUtil.getResponseObject(
                                false,
                                "FAILED",
                                "STORAGE_INVALIDACTION_ERROR",
                                "Invalid Action")
                    }
                    "string" -> when (action) {
                        "get" -> {
                            responseObject = getString(key, defaultValue, preferences)
                            if (responseObject.isSuccess) {
                                val resultValue = responseObject.result
                                putResult(key, resultValue, responseParams)
                            } else {
                                return responseObject
                            }
                        }
                        "set" -> {
                            responseObject = setString(key, defaultValue, preferences)
                            if (responseObject.isSuccess) {
                                val resultValue = responseObject.result
                                putResult(key, resultValue, responseParams)
                            } else {
                                return responseObject
                            }
                        }
                        "clear" -> {
                            // Clearing needs an explicit file name, so the shared default file can
                            // never be wiped through this path. The action sits under the "string"
                            // data type and records clearAll's result under the item's key.
                            if (preferenceName == null || preferenceName.isBlank()) {
                                responseObject = StorageUtil.getResponseObject(
                                        false,
                                        "FAILED",
                                        "STORAGE_SPNAME_ERROR",
                                        "SharedPreference Name Not Provided/Invalid")
                                return responseObject
                            } else {
                                responseObject = clearAll(preferences)
                                if (responseObject.isSuccess) {
                                    val resultValue = responseObject.result
                                    putResult(key, resultValue, responseParams)
                                } else {
                                    return responseObject
                                }
                            }
                        }
                        else -> return StorageUtil.getResponseObject(
                                false,
                                "FAILED",
                                "STORAGE_INVALIDACTION_ERROR",
                                "Invalid Action")
                    }
                    "stringset" -> when (action) {
                        "get" -> {
                            // A string-set request carries a single string, so the default or
                            // written set here always has exactly one element; for example,
                            // defaultvalue "a" becomes {"a"}.
                            val defaultSet = setOf(defaultValue)
                            responseObject = getStringSet(key, defaultSet, preferences)
                            if (responseObject.isSuccess) {
                                val resultValue = responseObject.result
                                putResult(key, resultValue, responseParams)
                            } else {
                                return responseObject
                            }
                        }
                        "set" -> {
                            val defaultSet = setOf(defaultValue)
                            responseObject = setStringSet(key, defaultSet, preferences)
                            if (responseObject.isSuccess) {
                                val resultValue = responseObject.result
                                putResult(key, resultValue, responseParams)
                            } else {
                                return responseObject
                            }
                        }
                        else -> return StorageUtil.getResponseObject(
                                false,
                                "FAILED",
                                "STORAGE_INVALIDACTION_ERROR",
                                "Invalid Action")
                    }
                    else -> return StorageUtil.getResponseObject(
                            false,
                            "FAILED",
                            "STORAGE_INVALIDDATATYPE_ERROR",
                            "Invalid Datatype")
                }
            }
            // Reached only when every item succeeded; an empty request array gives the text "{}".
            return StorageUtil.getResponseObject(true, responseParams.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            // e.message may be null, and it is passed on as it is.
            return StorageUtil.getResponseObject(false, "FAILED", "UNKNOWN_ERROR", e.message)
        }

    }


    /**
     * Each setter opens its own editor and commits synchronously, so the write finishes before the
     * payload is returned. The setters do not catch exceptions themselves and leave that to the
     * try in handleRequest.
     */
    fun setBoolean(key: String, value: Boolean, sharedPreferences: SharedPreferences): StorageResponsePayload {
        val editor = sharedPreferences.edit()
        editor.putBoolean(key, value).commit()
        return StorageUtil.getResponseObject(true, "SUCCESS")
    }

    fun setString(key: String, value: String, sharedPreferences: SharedPreferences): StorageResponsePayload {
        val editor = sharedPreferences.edit()
        editor.putString(key, value).commit()
        return StorageUtil.getResponseObject(true, "SUCCESS")

    }

    fun setInt(key: String, value: Int, sharedPreferences: SharedPreferences): StorageResponsePayload {
        val editor = sharedPreferences.edit()
        editor.putInt(key, value).commit()
        return StorageUtil.getResponseObject(true, "SUCCESS")

    }

    fun setLong(key: String, value: Long, sharedPreferences: SharedPreferences): StorageResponsePayload {
        val editor = sharedPreferences.edit()
        editor.putLong(key, value).commit()
        return StorageUtil.getResponseObject(true, "SUCCESS")

    }

    /**
     * Takes a Double to match how the request's numbers are parsed, then narrows it to Float, the
     * only floating-point type SharedPreferences stores.
     */
    fun setFloat(key: String, value: Double, sharedPreferences: SharedPreferences): StorageResponsePayload {
        val editor = sharedPreferences.edit()
        editor.putFloat(key, value.toFloat()).commit()
        return StorageUtil.getResponseObject(true, "SUCCESS")

    }

    fun setStringSet(key: String, value: Set<String>, sharedPreferences: SharedPreferences): StorageResponsePayload {
        val editor = sharedPreferences.edit()
        editor.putStringSet(key, value).commit()
        return StorageUtil.getResponseObject(true, "SUCCESS")
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds a value of another type, for
     * example getBoolean on a key saved by setString. That case becomes a STORAGE_CLASSCAST_ERROR
     * payload instead of escaping, and every getter below follows the same pattern.
     */
    fun getBoolean(key: String, defaultValue: Boolean, sharedPreferences: SharedPreferences): StorageResponsePayload {
        var responseObject: StorageResponsePayload
        try {
            responseObject = StorageUtil.getResponseObject(true, sharedPreferences.getBoolean(key, defaultValue))
        } catch (e: ClassCastException) {
            e.printStackTrace()
            responseObject = StorageUtil.getResponseObject(false, "FAILED", "STORAGE_CLASSCAST_ERROR", e.message)
        }
        return responseObject
    }

    fun getString(key: String, defaultValue: String, sharedPreferences: SharedPreferences): StorageResponsePayload {
        var responseObject: StorageResponsePayload
        try {
            // toString turns the platform-typed String? into the String passed to
            // getResponseObject; when the key is missing, the lookup returns defaultValue.
            responseObject = StorageUtil.getResponseObject(true, sharedPreferences.getString(key, defaultValue).toString())
        } catch (e: ClassCastException) {
            e.printStackTrace()
            responseObject = StorageUtil.getResponseObject(false, "FAILED", "STORAGE_CLASSCAST_ERROR", e.message)
        }
        return responseObject
    }

    fun getInt(key: String, defaultValue: Int, sharedPreferences: SharedPreferences): StorageResponsePayload {
        var responseObject: StorageResponsePayload
        try {
            responseObject = StorageUtil.getResponseObject(true, sharedPreferences.getInt(key, defaultValue))
        } catch (e: ClassCastException) {
            e.printStackTrace()
            responseObject = StorageUtil.getResponseObject(false, "FAILED", "STORAGE_CLASSCAST_ERROR", e.message)
        }
        return responseObject
    }

    fun getLong(key: String, defaultValue: Long, sharedPreferences: SharedPreferences): StorageResponsePayload {
        var responseObject: StorageResponsePayload
        try {
            responseObject = StorageUtil.getResponseObject(true, sharedPreferences.getLong(key, defaultValue))
        } catch (e: ClassCastException) {
            e.printStackTrace()
            responseObject = StorageUtil.getResponseObject(false, "FAILED", "STORAGE_CLASSCAST_ERROR", e.message)
        }
        return responseObject
    }

    fun getFloat(key: String, defaultValue: Double, sharedPreferences: SharedPreferences): StorageResponsePayload {
        var responseObject: StorageResponsePayload
        try {
            // The Double default is narrowed before the lookup, and the Float read back is passed
            // on without being widened.
            responseObject = StorageUtil.getResponseObject(true, sharedPreferences.getFloat(key, defaultValue.toFloat()))
        } catch (e: ClassCastException) {
            e.printStackTrace()
            responseObject = StorageUtil.getResponseObject(false, "FAILED", "STORAGE_CLASSCAST_ERROR", e.message)
        }
        return responseObject
    }

    fun getStringSet(key: String, defaultValue: Set<String>, sharedPreferences: SharedPreferences): StorageResponsePayload {
        var responseObject: StorageResponsePayload
        try {
            // The cast gives the platform-typed set a Set<String> type; because the default passed
            // in is non-null, a missing key yields that default set.
            val result = sharedPreferences.getStringSet(key, defaultValue) as Set<String>
            responseObject = StorageUtil.getResponseObject(true, result)
        } catch (e: ClassCastException) {
            e.printStackTrace()
            responseObject = StorageUtil.getResponseObject(false, "FAILED", "STORAGE_CLASSCAST_ERROR", e.message)
        }
        return responseObject
    }

    /**
     * Removes every key in the given file in one committed edit and leaves other preference files
     * untouched.
     */
    fun clearAll(sharedPreferences: SharedPreferences): StorageResponsePayload {
        val editor = sharedPreferences.edit()
        editor.clear().commit()
        return StorageUtil.getResponseObject(true, "SUCCESS")
    }

    /**
     * Collections, such as the sets from getStringSet, are wrapped in a JSONArray so they
     * serialize as JSON arrays; for example, key "tags" with {"a"} gives {"tags":["a"]}. Other
     * values are stored as they are, and put replaces any value already under the same key.
     */
    @Throws(JSONException::class)
    fun putResult(key: String, value: Any?, responseParams: JSONObject) {
        responseParams.put(key, if (value is Collection<*>) JSONArray(value) else value)
    }

    companion object {
        /**
         * Volatile makes a fully built instance visible to threads that read this field outside
         * the lock.
         */
        @Volatile
        private var instance: PGSPHandler? = null
        /**
         * The Context from the first call is kept for the life of the process; later calls return
         * that same handler whatever context they pass.
         */
        fun getInstance(context: Context): PGSPHandler {
            // Double-checked locking keeps creation thread safe
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating a handler.
                instance ?: PGSPHandler(context).also { instance = it }
            }
        }
    }
}
