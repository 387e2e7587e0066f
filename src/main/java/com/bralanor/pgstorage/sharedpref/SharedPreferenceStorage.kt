/*
 * Reads, writes and clears SharedPreferences values for a batch of requests and returns them as
 * one JSON object string. handleRequest walks the request array in order; each request picks its
 * preferences file, is routed on data type and then action, and leaves its value in result, which
 * is stored in outputObject under the request's key. The first invalid data type, invalid action
 * or type mismatch returns a failed payload at once, so writes from earlier requests in the batch
 * stay applied. Any other exception, such as a number that does not parse, becomes UNKNOWN_ERROR.
 */
package com.bralanor.pgstorage.sharedpref

import android.content.Context
import android.content.SharedPreferences
import com.bralanor.pgstorage.communication.events.SharedPreferencePayload
import com.bralanor.pgstorage.communication.events.StorageResponsePayload
import com.bralanor.pgstorage.utils.StorageUtil
import org.json.JSONArray
import org.json.JSONObject

class SharedPreferenceStorage(val context: Context) {

    /**
     * Preferences file used when a request gives no name or a blank one; handleRequest cannot
     * clear it, since clear demands a name.
     */
    private val defaultSharedPreferences: SharedPreferences =
        context.getSharedPreferences("pgsp", Context.MODE_PRIVATE)

    companion object {
        // Same double-checked singleton as DatabaseStorage, but it keeps the application context
        // rather than the caller's context.
        @Volatile
        private var instance: SharedPreferenceStorage? = null

        // Double-checked lazy singleton
        fun getInstance(context: Context): SharedPreferenceStorage =
            instance ?: synchronized(this) {
                instance ?: SharedPreferenceStorage(context.applicationContext).also { instance = it }
            }
    }

    fun handleRequest(requestPayload: SharedPreferencePayload):StorageResponsePayload {
        try {
            // Declared outside the loop; each branch of the when below either assigns it or
            // returns, so at the put it holds the current request's value.
            var result: Any?
            val outputObject = JSONObject()
            val requestList = requestPayload.requestArray
            // An empty request array skips the loop and returns "{}".
            for (request in requestList) {
                val spName = request.spName
                var sp:SharedPreferences
                // A null or blank name selects the default "pgsp" file; any other name opens or
                // creates that app-private file.
                if (spName == null || spName.isBlank()) {
                    sp = defaultSharedPreferences
                } else {
                    sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE)
                }
                val dataType = request.dataType
                val action = request.action
                val key = request.key
                val defaultvalue = request.defaultvalue
                // In every set branch defaultvalue is the value written, not a fallback, and
                // apply() saves asynchronously, so the payload reports success before the write
                // reaches disk.
                when (dataType) {
                    "int" -> when (action) {
                        "get" -> {
                            // A non-numeric default throws NumberFormatException here, which no
                            // inner catch handles, so the outer catch answers UNKNOWN_ERROR.
                            var defaultv = defaultvalue.toInt()
                            var sResObj:StorageResponsePayload
                            try{
                                // SharedPreferences throws ClassCastException when the key holds
                                // another type, e.g. a string under a key read as int; that ends
                                // the whole batch with STORAGE_CLASSCAST_ERROR.
                                sResObj = StorageUtil.getResponseObject(true,sp.getInt(key, defaultv))
                            }catch (e: ClassCastException) {
                                e.printStackTrace()
                                sResObj = StorageUtil.getResponseObject(false, "FAILED", "STORAGE_CLASSCAST_ERROR", e.message)
                            }
                            if(sResObj.isSuccess){
                                result = sResObj.result
                            }else{
                                // A failed read returns the failed payload itself, dropping the
                                // values gathered from earlier requests in this batch.
                                return sResObj
                            }
                        }
                        "set" -> {
                            var defaultv = defaultvalue.toInt()
                            sp.edit().putInt(key, defaultv).apply()

                            var sResObj = StorageUtil.getResponseObject(true, "SUCCESS")
                            if(sResObj.isSuccess){
                                result = sResObj.result
                            }else{
                                return sResObj
                            }
                        }
                        else -> return StorageUtil.getResponseObject(
                            false,
                            "FAILED",
                            "STORAGE_INVALIDACTION_ERROR",
                            "Invalid Action"
                        )
                    }
                    "long" -> when (action) {
                        "get" -> {
                            // Parsed with toLong, so "5" works but "5.0" throws and ends the batch
                            // as UNKNOWN_ERROR.
                            var defaultv = defaultvalue.toLong()
                            var sResObj:StorageResponsePayload
                            try{
                                sResObj = StorageUtil.getResponseObject(true,sp.getLong(key, defaultv))
                            }catch (e: ClassCastException) {
                                e.printStackTrace()
                                sResObj = StorageUtil.getResponseObject(false, "FAILED", "STORAGE_CLASSCAST_ERROR", e.message)
                            }
                            if(sResObj.isSuccess){
                                result = sResObj.result
                            }else{
                                return sResObj
                            }
                        }
                        "set" -> {
                            var defaultv = defaultvalue.toLong()
                            sp.edit().putLong(key, defaultv).apply()

                            var sResObj = StorageUtil.getResponseObject(true, "SUCCESS")
                            if(sResObj.isSuccess){
                                result = sResObj.result
                            }else{
                                return sResObj
                            }
                        }
                        else -> return StorageUtil.getResponseObject(
                            false,
                            "FAILED",
                            "STORAGE_INVALIDACTION_ERROR",
                            "Invalid Action"
                        )
                    }
                    "string" -> when (action) {
                        "get" -> {
                            var defaultv = defaultvalue
                            var sResObj:StorageResponsePayload
                            try{
                                // If both the stored value and the default are null, toString
                                // gives the text "null".
                                sResObj = StorageUtil.getResponseObject(true,sp.getString(key, defaultv).toString())
                            }catch (e: ClassCastException) {
                                e.printStackTrace()
                                sResObj = StorageUtil.getResponseObject(false, "FAILED", "STORAGE_CLASSCAST_ERROR", e.message)
                            }
                            if(sResObj.isSuccess){
                                result = sResObj.result
                            }else{
                                return sResObj
                            }
                        }
                        "set" -> {
                            var defaultv = defaultvalue
                            sp.edit().putString(key, defaultv).apply()

                            var sResObj = StorageUtil.getResponseObject(true, "SUCCESS")
                            if(sResObj.isSuccess){
                                result = sResObj.result
                            }else{
                                return sResObj
                            }
                        }
                        "clear" -> {
                            // Clearing sits under the string data type but removes every key of
                            // the named file; a blank name is refused rather than falling back to
                            // the default file.
                            if(spName.isNullOrBlank()){
                                return StorageUtil.getResponseObject(false, "FAILED", "STORAGE_SPNAME_ERROR", "SharedPreference Name Not Provided/Invalid")
                            }else{
                                sp.edit().clear().apply()

                                var sResObj = StorageUtil.getResponseObject(true, "SUCCESS")
                                if(sResObj.isSuccess){
                                    result = sResObj.result
                                }else{
                                    return sResObj
                                }
                            }
                        }
                        else -> return StorageUtil.getResponseObject(
                            false,
                            "FAILED",
                            "STORAGE_INVALIDACTION_ERROR",
                            "Invalid Action"
                        )
                    }
                    "stringset" -> {
                        // The set holds just defaultvalue, so a get falls back to a one-element
                        // set and a set replaces the whole stored set with that single string,
                        // e.g. "a" gives {"a"}.
                        var defaultv = setOf(defaultvalue)
                        when (action) {
                            "get" -> {
                                var sResObj:StorageResponsePayload
                                try{
                                    // The cast gives a Set<String>, so the value reaches the put
                                    // below as a Collection and is written as a JSON array.
                                    val returnValue = sp.getStringSet(key, defaultv) as Set<String>
                                    sResObj = StorageUtil.getResponseObject(true,returnValue)
                                }catch (e: ClassCastException) {
                                    e.printStackTrace()
                                    sResObj = StorageUtil.getResponseObject(false, "FAILED", "STORAGE_CLASSCAST_ERROR", e.message)
                                }
                                if(sResObj.isSuccess){
                                    result = sResObj.result
                                }else{
                                    return sResObj
                                }
                            }
                            "set" -> {
                                sp.edit().putStringSet(key, defaultv).apply()

                                var sResObj = StorageUtil.getResponseObject(true, "SUCCESS")
                                if(sResObj.isSuccess){
                                    result = sResObj.result
                                }else{
                                    return sResObj
                                }
                            }
                            else -> return StorageUtil.getResponseObject(
                                false,
                                "FAILED",
                                "STORAGE_INVALIDACTION_ERROR",
                                "Invalid Action"
                            )
                        }
                    }
                    "boolean" -> when (action) {
                        "get" -> {
                            // toBoolean gives true only for "true" in any letter case; any other
                            // text, such as "1" or "yes", reads as false instead of failing.
                            var defaultv = defaultvalue.toBoolean()
                            var sResObj:StorageResponsePayload
                            try{
                                sResObj = StorageUtil.getResponseObject(true,sp.getBoolean(key, defaultv))
                            }catch (e: ClassCastException) {
                                e.printStackTrace()
                                sResObj = StorageUtil.getResponseObject(false, "FAILED", "STORAGE_CLASSCAST_ERROR", e.message)
                            }
                            if(sResObj.isSuccess){
                                result = sResObj.result
                            }else{
                                return sResObj
                            }
                        }
                        "set" -> {
                            var defaultv = defaultvalue.toBoolean()
                            // Same parse as the get branch, so writing "yes" stores false.
                            sp.edit().putBoolean(key, defaultv).apply()

                            var sResObj = StorageUtil.getResponseObject(true, "SUCCESS")
                            if(sResObj.isSuccess){
                                result = sResObj.result
                            }else{
                                return sResObj
                            }
                        }
                        else -> return StorageUtil.getResponseObject(
                            false,
                            "FAILED",
                            "STORAGE_INVALIDACTION_ERROR",
                            "Invalid Action"
                        )
                    }
                    "float" -> when (action) {
                        "get" -> {
                            // Parsed as Double, then narrowed, so "0.1" becomes the nearest Float
                            // and text such as "1e3" is accepted as 1000.0.
                            var defaultv = defaultvalue.toDouble().toFloat()
                            var sResObj:StorageResponsePayload
                            try{
                                sResObj = StorageUtil.getResponseObject(true,sp.getFloat(key, defaultv))
                            }catch (e: ClassCastException) {
                                e.printStackTrace()
                                sResObj = StorageUtil.getResponseObject(false, "FAILED", "STORAGE_CLASSCAST_ERROR", e.message)
                            }
                            if(sResObj.isSuccess){
                                result = sResObj.result
                            }else{
                                return sResObj
                            }
                        }
                        "set" -> {
                            var defaultv = defaultvalue.toDouble().toFloat()
                            sp.edit().putFloat(key, defaultv).apply()

                            var sResObj = StorageUtil.getResponseObject(true, "SUCCESS")
                            if(sResObj.isSuccess){
                                result = sResObj.result
                            }else{
                                return sResObj
                            }
                        }
                        else -> return StorageUtil.getResponseObject(
                            false,
                            "FAILED",
                            "STORAGE_INVALIDACTION_ERROR",
                            "Invalid Action"
                        )
                    }
                    else -> return StorageUtil.getResponseObject(
                        false,
                        "FAILED",
                        "STORAGE_INVALIDDATATYPE_ERROR",
                        "Invalid Datatype"
                    )
                }
                // Collections are wrapped in a JSONArray so a string set appears as a JSON array.
                // A repeated key overwrites the earlier entry, so the last request for a key wins.
                // A get of int key "a" defaulting to "5" with nothing stored, followed by a string
                // set of "b", yields "a":5 plus "b" holding the set branch's result.
                outputObject.put(key, if (result is Collection<*>) JSONArray(result) else result)
            }
            // outputObject is serialised here, so callers get the JSON as a string rather than as
            // an object.
            return StorageUtil.getResponseObject(true, outputObject.toString())
        }catch(e:Exception){
            // Catches NumberFormatException from the parses and anything else thrown inside the
            // loop; writes applied by earlier requests are not undone.
            e.printStackTrace()
            return StorageUtil.getResponseObject(false, "FAILED", "UNKNOWN_ERROR", e.message)
        }
    }
}
