package com.bralanor.coregame.common.communication.commUtil

import android.os.Bundle

import com.bralanor.coregame.KrakenApplication
import com.bralanor.pgeventbus.PGEventBus
import com.bralanor.pgeventbus.event.EventInfo
import com.bralanor.pgeventbus.event.PGEvent

import org.json.JSONObject

/**
 * eventBus is read once, when this object is first accessed, and is reused for every broadcast
 * after that.
 */
object PaymentEventEmitUtil {

    /**
     * Event based communication of payment response across multiple modules
     * Core App will emit the payment response
     */
    val eventBus: PGEventBus = KrakenApplication.getEventBus()

    /**
     * Generate PG Event for UPI Response
     *
     * @param result JSON object
     */
    private fun generateUPIResponseEvent(result: JSONObject, gateway : String): PGEvent {
        val eventInfo = EventInfo("UPI_RESPONSE_BUNDLE", "payment")
        val responseData = JSONObject()
            .apply {
                this.put("gateway", gateway)
                // The result is stored as its JSON text, not as a nested object, so receivers must
                // parse this field a second time.
                this.put("response", result.toString())
            }
        val message = responseData.toString()
        return PGEvent(eventInfo = eventInfo, pgEventData = message)
    }

    /*
     * Core App will emit the payment response
     *
     * @param upiResult UPI payment result
    */
    fun broadcastPaymentResponse(upiResult: JSONObject, gateway : String) {
        eventBus.postEvent(this.generateUPIResponseEvent(upiResult,gateway))
    }

    /**
     * Generate JSON object from payment response bundle.
     *
     * @param bundle Bundle containing upi/gp payment response data
     */
    fun paymentJsonFromBundle(bundle: Bundle?): JSONObject {
        val keys = bundle?.keySet()
        return JSONObject().apply {
            // A null bundle gives an empty object. JSONObject.put with a null value removes the
            // key, so null bundle entries are left out.
            keys?.forEach { key ->
                put(key, bundle?.get(key))
            }
        }
    }

}
