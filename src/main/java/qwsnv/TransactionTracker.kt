/*
 * Records a transaction start in two steps. It first writes orderId into ObjectFactory's session
 * values under "merchantOrderId". It then builds and saves a TRANSACTION_STARTED event through
 * EventManager, and any failure in that step is logged and swallowed, so the caller continues.
 */
package qwsnv

import jmjou.Logger
import lorrelio.EventManager
import lorrelio.ObjectFactory
import uauho.PaymentFlowType

/**
 * Records the start of a transaction: its order id goes into the session, and an event is saved.
 */
object TransactionTracker {
    fun logTransactionStart(
        impl: String,
        objectFactory: ObjectFactory?,
        orderId: String,
        targetApp: String?,
        paymentModeType: String,
        request: String,
        flowType: PaymentFlowType
    ) {
        // Runs before the try block, so the order id is stored even when objectFactory is null or
        // saving the event fails.
        ObjectFactory.putValue(orderId, "merchantOrderId")
        try {
            // A null objectFactory throws NullPointerException here; the catch below handles it
            // and no event is saved.
            val eventManager = objectFactory!!.get(EventManager::class.java)
            val event = eventManager.createEvent("TRANSACTION_STARTED")
            event.putProperty(impl, "impl")
            // putProperty takes the value first, then the key; a null targetApp is stored as
            // JSONObject.NULL.
            event.putProperty(targetApp, "targetApp")
            event.putProperty(paymentModeType, "paymentModeType")
            event.putProperty(request, "request")
            event.putProperty(flowType.name, "flowType")
            eventManager.saveEvent(event)
        } catch (e: Exception) {
            Logger.e("EventDebug", "error in send event", e)
        }
    }
}
