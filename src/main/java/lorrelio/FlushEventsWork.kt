/*
 * Syncs config, then checks the stored event string. When the string holds more events than the
 * local limit, it discards all of them and saves a single SDK_EVENTS_FLUSHED event in their place.
 * Errors are logged, not rethrown.
 */
package lorrelio

import jmjou.Logger
import rcibs.AnalyticsManagerConfig

class FlushEventsWork {
    suspend fun run() {
        UpiAppHelper.syncConfig()
        try {
            val analyticsConfig =
                UpiAppHelper.getObjectFactory().get(AnalyticsManagerConfig::class.java)
            val completeEvents = analyticsConfig.prefs().getString("1bca992e", null)
            // A null or blank string skips the limit check entirely.
            if(!completeEvents.isNullOrBlank() && UpiAppHelper.getObjectFactory().get(
                    EventManager::class.java
                ).exceedsLocalSizeLimit(completeEvents)) {
               Logger.d("PpeInternal", "flushing all events")

                // clearing the events from the pref since it has been used
                UpiAppHelper.getObjectFactory().get(AnalyticsManagerConfig::class.java).prefs().edit().clear().commit()
                // The marker goes through saveEvent, so it is stored only if batching is still
                // enabled.
                try {
                    val eventManager =
                        UpiAppHelper.getObjectFactory().get(EventManager::class.java)
                    val event = eventManager.createEvent("SDK_EVENTS_FLUSHED")
                    eventManager.saveEvent(event)
                } catch (t: Exception) {
                   Logger.logError("EventDebug", "error in send event", t)
                }
            }
        } catch (e: Exception) {
              Logger.i("PpeInternal", "failure while checking local event size limit", e)
        }
    }
}
