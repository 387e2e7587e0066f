/*
 * Collects analytics events into one delimited string in shared preferences and sends them in
 * batches. saveEvent stamps each event with session fields and a counter, then appends its JSON to
 * the stored string after a "@%#" separator. runEventBatching loops until a timeout, and on each
 * pass that has a network it calls submitBatch. submitBatch takes up to batchSize events off the
 * front, writes the rest back and hands the batch to EventApi.send. Every read-modify-write of the
 * stored string locks on the companion object, and eventJobRunning stops a second batching loop
 * from starting while one runs.
 */
package lorrelio

import android.content.Context
import android.net.ConnectivityManager
import pelravik.EventApi
import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import jmjou.Logger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import org.json.JSONObject
import rcibs.AnalyticsManagerConfig
import wlgrx.AnalyticsEvent
import wlgrx.EvvoToConfig
import wlgrx.JsonModel

class EventManager : ObjectFactoryInitializationStrategy {
    /**
     * Set by init; every method that reads it throws until init has run.
     */
    lateinit var objectFactory: ObjectFactory
   
    /**
     * Does nothing when batching is off, so events are dropped rather than queued in that state;
     * any exception, including from serialization or preferences, is only logged.
     */
    fun saveEvent(event: AnalyticsEvent) {
        try {
            if(isBatchingEnabled()) {

                addSessionFields(event)
                val eventJson = event.toJsonString()
                Logger.d("EventIng", "new event to save= $eventJson")
                val analyticsConfig = UpiAppHelper.getObjectFactory().get(AnalyticsManagerConfig::class.java)
                // Locks the companion object, the same lock submitBatch takes, so an append cannot
                // interleave with a batch being cut from the stored string.
                synchronized(EventManager) {
                val completeEvents = analyticsConfig.prefs().getString("1bca992e", null)
                var newValue = ""
                // The first event is stored bare and later ones are joined with the separator,
                // e.g. "A" then B gives "A@%#B".
                newValue = if (completeEvents != null)
                    "$completeEvents@%#$eventJson"
                else
                    eventJson
         
                analyticsConfig.saveString("1bca992e", newValue)
                }

            }
        } catch (e: Exception) {
          
            Logger.i("EventIng", "exception while saving event", e)
        }
    }

     /**
      * Counts stored events as separators plus one: "a@%#b@%#c" gives 3, and null or blank gives
      * 0. With the default limit of 100, the result is true only from 101 events.
      */
     fun exceedsLocalSizeLimit(events: String?): Boolean {
         val limit = objectFactory.get(EvvoToConfig::class.java).configStore.prefs().getLong("event_local_event_size_limit", 100L)
        var actualSize = 0
        if (!events.isNullOrBlank()){
            actualSize = 1
            var idx = 0
            while (idx != -1) {
                idx = events.indexOf("@%#", idx, ignoreCase = false)
                if (idx != -1) {
                    // Advancing by the separator's length after each hit keeps indexOf from
                    // matching the same separator again.
                    actualSize++
                    idx += 3
                }
            }
        }
        return actualSize > limit
    }

    /**
     * Runs the ingestion loop in the caller's coroutine until timeoutMs elapses; a call made while
     * another loop is active returns at once.
     */
    suspend fun runEventBatching() {

        // The check and the set happen under one lock, so two concurrent callers cannot both start
        // a loop.
        synchronized(EventManager) {
        if(eventJobRunning){
           Logger.d("EventIng", "event job is already running, ignoring")
            return
        } else {
            eventJobRunning = true
        }
        }
        val analyticsConfig = objectFactory.get(AnalyticsManagerConfig::class.java)

        val service = Executors.newSingleThreadScheduledExecutor()
        val configValues = objectFactory.get(EvvoToConfig::class.java)
       if(!configValues.configStore.prefs().getBoolean("event_batching_enabled", true)){
          Logger.d("EventIng", "event batching not enabled")
           // Cleared here because this path returns before the try whose finally normally clears
           // it.
           eventJobRunning = false
           return
       }
        // The defaults give one pass every 15 s, stopping after 10 minutes, with six events per
        // batch, which is about 40 passes per run.
        val delayMs = configValues.configStore.prefs().getLong("event_batching_delay_ms", 15000L)
        val timeoutMs = configValues.configStore.prefs().getLong("event_batching_timeout_ms", 600000L)
        val batchSize = configValues.configStore.prefs().getInt("event_batching_batch_size_int", 6)
        val shouldContinue = Ref.BooleanRef()
        shouldContinue.element = true
        // The timer flips shouldContinue after timeoutMs, but the loop only sees it at its next
        // check, so a run can last up to one delay past the timeout.
        service.schedule(
            {
                shouldContinue.element = false
                service.shutdown()
            }, timeoutMs, TimeUnit.MILLISECONDS
        )
        try {
            while (shouldContinue.element) {
                val connectivityManager =
                    ObjectFactory.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                val activeNetworkInfo = connectivityManager.activeNetworkInfo

                // Without a connection the pass is skipped and the events stay stored for a later
                // pass.
                if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting) {
                    // Network connectivity available
                   Logger.d("EventIng", "submitting event batch")
                    submitBatch(analyticsConfig, batchSize)
                } else {
                    // Network connectivity not available
                   Logger.d("EventIng", "network not available for event ingestion")
                }
                delay(delayMs)
            }
        } catch (e: Exception) {
            // An exception from any pass, including from the send, ends the whole run instead of
            // skipping that pass.
            Logger.i("EventIng", "caught error in event ingestion", e)
        } finally {
            Logger.d("EventIng", "event sync can now happen again")
            // Cleared in finally so a run that failed does not block later runs.
            eventJobRunning = false
        }

    }

    /**
     * Takes at most batchSize events from the front of the stored string and sends them after
     * releasing the lock. With batchSize 6 and 8 stored events, events 0-5 form the batch and
     * "e6@%#e7" is saved back with count 2. With exactly 6 events nothing is saved back, and with
     * 3 a batch of 3 is sent and nothing remains.
     */
    private suspend fun submitBatch(analyticsConfig: AnalyticsManagerConfig, batchSize: Int) {
        var eventsArray: Array<String>
        synchronized(EventManager) {
        val completeEvents = analyticsConfig.prefs().getString("1bca992e", null)

        if (completeEvents.isNullOrBlank()) {
            Logger.d("EventIng","no event to sync")
            // Returning inside synchronized releases the lock and skips the send.
            return
        } else {
            // clearing the events from the pref since it has been used
            analyticsConfig.prefs().edit().clear().commit()
            // The clear above empties the whole preferences store, not only this key; any
            // leftovers are written back below.
            val allEvents = completeEvents.split("@%#")
            eventsArray = Array(minOf(batchSize, allEvents.size)) { "" }


            var count = 0
            if (allEvents.size >= batchSize) {

                for (i in 0 until batchSize) {
                    eventsArray[i] = allEvents[i]
                }

                val remainingEvents = StringBuilder()
                // The last event is appended separately without a trailing separator, so the saved
                // string never ends in one.
                for (i in batchSize until (allEvents.size - 1)) {
                    remainingEvents.append(allEvents[i])
                    remainingEvents.append("@%#")
                    count++
                }
                if (allEvents.size > batchSize) {
                    remainingEvents.append(allEvents.takeLast(1)[0])
                    count++
                }
               Logger.log(
                    "EventIng",
                    "total events = ${allEvents.size}, batch made of size = ${eventsArray.size}, events getting saved back into pref = $count"
                )
                var newValue = ""
                if(remainingEvents.isNotEmpty()) {
                    newValue = remainingEvents.toString()
                    // Merges with any value saved since the clear, keeping that value in front.
                    val existing = analyticsConfig.prefs().getString("1bca992e", null)
                    if(existing != null) {
                        newValue = "$existing@%#$newValue"
                    }

                    analyticsConfig.saveString("1bca992e",  newValue)
                }

            } else if(allEvents.isNotEmpty())
            {
               Logger.d("EventIng", "submitting smaller batch of size ${allEvents.size}")

                allEvents.forEachIndexed { index, event ->
                    eventsArray[index] = event
                }
            }


        }
        }
          // Sent outside the lock so a slow call does not block saveEvent; these events have
          // already been removed from storage.
          EventApi.send( objectFactory, eventsArray)
  

    }


    /**
     * Copies each non-null session value into the event's eventData object and skips the nulls.
     * The session id has its hyphens stripped and becomes an empty string when absent.
     * sdkEventCounter takes the next value of a counter that starts at 0 and is shared by all
     * instances.
     */
    private fun addSessionFields(event: AnalyticsEvent) {

        objectFactory.sessionValue("transactionId")?.let { JsonModel.put(event.get("eventData") as JSONObject, event.objectFactory, "transactionId", it) }
        objectFactory.sessionValue("merchantOrderId")?.let { JsonModel.put(event.get("eventData") as JSONObject, event.objectFactory, "merchantOrderId", it) }
        objectFactory.sessionValue("merchantUserId")?.let { JsonModel.put(event.get("eventData") as JSONObject, event.objectFactory, "merchantUserId", it) }
        objectFactory.sessionValue("flowId")?.let { JsonModel.put(event.get("eventData") as JSONObject, event.objectFactory, "flowId", it) }

        val sessionIdValue = objectFactory.getSessionId()?.replace("-", "") ?: ""
        event.setField(sessionIdValue, "sessionId")
        event.setField(eventCounter.getAndIncrement(), "sdkEventCounter")
  }


    /**
     * Both flags default to true when unset; either one set to false makes saveEvent drop events.
     */
    fun isBatchingEnabled(): Boolean{
        val configValues = objectFactory.get(EvvoToConfig::class.java)
        return configValues != null &&
                configValues.configStore.prefs().getBoolean("event_batching_enabled", true) &&
                configValues.configStore.prefs().getBoolean("event_batching_event_ingestion_enabled", true)
    }

    companion object {
        /**
         * Lives in the companion, so the count keeps rising across EventManager instances until
         * the process restarts.
         */
        val eventCounter: AtomicLong = AtomicLong()
        @Volatile
        var eventJobRunning = false

        /**
         * Saves one event with the given properties; failures are only logged.
         */
        fun sendEvent(eventName: String, properties: Map<String, Any?>) {
            try {
                val eventManager = UpiAppHelper.getObjectFactory().get(EventManager::class.java)
                val event = eventManager.createEvent(eventName)
                // Each map entry is passed to putProperty with the value first and the key second.
                properties.forEach { (key, value) -> event.putProperty(value, key) }
                eventManager.saveEvent(event)
            } catch (e: Exception) {
                Logger.logError("EventDebug", "error in send event", e)
            }
        }
    }

    override fun isCachingAllowed(): Boolean {
        return true
    }

    override fun init(
        objectFactory: ObjectFactory,
        strategyConfiguration: ObjectFactory.InitializationBundle
    ) {
       // Stores the factory that the other methods read.
       this.objectFactory = objectFactory
     
    }
    /**
     * Sets only eventName; session fields and the counter are added later by saveEvent.
     */
    fun createEvent(eventName: String): AnalyticsEvent {
        val event: AnalyticsEvent = objectFactory.get(AnalyticsEvent::class.java)
        event.put("eventName", eventName)

        return event
    }
}
