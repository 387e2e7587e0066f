package sdkmodels

import android.content.Intent
import lorrelio.UpiAppHelper

typealias JsonModel = wlgrx.JsonModel

class WebResponse : wlgrx.JsonModel()

/**
 * The result a UPI app hands back: its extras as JSON; null when there are none.
 */
class ActivityResultData : wlgrx.JsonModel() {
    companion object {
        fun fromIntent(intent: Intent?): ActivityResultData? {
            val extras = intent?.extras ?: return null
            val data = UpiAppHelper.getObjectFactory().get(ActivityResultData::class.java)
            extras.keySet().forEach { data.put(it, extras.get(it)?.toString()) }
            return data
        }
    }
}
