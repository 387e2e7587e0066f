/*
 * Parses a JSON object into a url taken from "_val", a cta taken from "_cta", and two string lists
 * taken from "ids" and "class". The parsing happens in place, so one instance can be filled again.
 */
package com.bralanor.coregame.common.utility.json

import com.bralanor.coregame.common.utility.crashlytics.CrashlyticsUtility
import org.json.JSONObject
import java.util.ArrayList

class MrcHandling {

    var url: String
    var cta: String
    var ids: MutableList<String>
    var classes: MutableList<String>

    init {
        ids = ArrayList();
        url = "";
        cta = "";
        classes = ArrayList();
    }

    fun parseJson(data: JSONObject): Boolean {
        try {
            // url and cta keep their previous values when their keys are absent, unlike the lists,
            // which are emptied on every call.
            if (data.has("_val"))
                url = data.getString("_val")

            if (data.has("_cta"))
                cta = data.getString("_cta")


            // Clearing first stops a second call from appending to the first call's ids.
            ids.clear()
            if (data.has("ids")) {
                // A non-array "ids" throws here. url and cta are already updated by then, and ids
                // stays empty.
                val idsArray = data.getJSONArray("ids")
                val count = idsArray.length()
                for (i in 0..count - 1) {
                    ids.add(idsArray.getString(i))
                }
            }

            classes.clear()
            if (data.has("class")) {
                val classArray = data.getJSONArray("class")
                val count = classArray.length()
                for (i in 0..count - 1) {
                    classes.add(classArray.getString(i))
                }
            }
        } catch (e: Exception) {
            CrashlyticsUtility.logException(e)
            e.printStackTrace()
            // A false result means the fields may be partly updated, not left as they were.
            return false
        }

        return true;

    }

}
