package lorrelio

import jmjou.Logger2

class SyncEventsWork {
   /**
    * Exceptions from the batching loop are logged here and not rethrown.
    */
   suspend fun run(){
        try {
          Logger2.d("PpeInternal", "syncing events")
            val eventManager = UpiAppHelper.getObjectFactory().get(EventManager::class.java)
            eventManager.runEventBatching()
        } catch (t: Exception) {
            Logger2.i("PpeInternal", "failure in event api", t)
        }


    }
}
