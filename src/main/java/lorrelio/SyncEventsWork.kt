/*
 * Starts the event batching loop; if a loop is already running the call returns at once, and
 * exceptions are only logged.
 */
package lorrelio

import jmjou.Logger

class SyncEventsWork {
   suspend fun run(){
        try {
          Logger.d("PpeInternal", "syncing events")
            val eventManager = UpiAppHelper.getObjectFactory().get(EventManager::class.java)
            eventManager.runEventBatching()
        } catch (t: Exception) {
            Logger.i("PpeInternal", "failure in event api", t)
        }


    }
}
