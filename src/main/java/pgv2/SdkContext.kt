/*
 * A JsonModel describing the SDK, filled during init from the companion's json snapshot. instance
 * asks UpiAppHelper's factory for it, and because JsonModel forbids caching, each call builds and
 * initialises a new SdkContext.
 */
package pgv2

import android.os.Build
import lorrelio.ObjectFactory
import lorrelio.UpiAppHelper
import org.json.JSONObject

/**
 * What the SDK says about itself in each request body.
 */
class SdkContext : wlgrx.JsonModel() {
    override fun init(objectFactory: ObjectFactory, strategyConfiguration: ObjectFactory.InitializationBundle) {
        super.init(objectFactory, strategyConfiguration)
        // Each init takes a new snapshot, so a flowId stored after this point does not appear in
        // an SdkContext that already exists.
        json = Companion.json
    }

    companion object {
        val instance: SdkContext get() = UpiAppHelper.getObjectFactory().get(SdkContext::class.java)

        val json: JSONObject get() = JSONObject().apply {
            put("sdkType", UpiAppHelper.sdkType.name)
            put("sdkVersion", "3.0.0")
            put("platform", "android")
            put("osVersion", Build.VERSION.SDK_INT.toString())
            // JSONObject.NULL keeps the flowId key present when no flowId is set; org.json's put
            // with a plain null removes the key instead.
            put("flowId", ObjectFactory.getValue("flowId") ?: JSONObject.NULL)
        }
    }
}

class PgV2Response : wlgrx.JsonModel()
