/*
 * Routes PGEvents to modules kept in a type-keyed registry in the companion object, which every
 * instance shares. register subscribes a module on the default greenrobot EventBus and records it
 * under its getType(). postEvent converts an event through that module and posts it, while
 * postEventSync passes the converted event to the module's processSyncRequest.
 */
package com.bralanor.pgeventbus

import android.util.Log
import com.bralanor.pgeventbus.event.PGEvent
import com.bralanor.pgeventbus.interfaces.PGModuleInterface
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import java.util.HashMap

class PGEventBus {
    internal fun clearMap()
    {
        map.clear()
    }

    // Lets the module registered for the event's type transform it; falls back to the original event.
    internal fun convert(pgEvent: PGEvent): PGEvent?
    {
        // If the module's convert returns null, the original event is used, so both branches
        // return a non-null event.
        when (map.containsKey(pgEvent.eventData.type))
        {
            true -> {
                Log.d(TAG, "mapping found")
                return map.get(pgEvent.eventData.type)?.convert(pgEvent)?:pgEvent
            }
            else ->
            {
                Log.d(TAG, "no mapping found")
                return pgEvent
            }
        }
    }

    protected fun finalize() {
        Log.d(TAG, "finalize")
        EventBus.getDefault().unregister(this)
    }

    companion object {

        private val TAG = "PGEventBus"
        /**
         * Holds one module per type: registering a second module with the same type replaces this
         * entry, while the first stays subscribed on the bus.
         */
        private val map = HashMap<String, PGModuleInterface>()
    }

    fun postEvent(pgEvent: PGEvent)
    {
        Log.d(TAG, "postEvent:: "+ pgEvent.eventData.name)
        var convertedEvent = convert(pgEvent)

            if (convertedEvent!= null) {
                EventBus.getDefault().post(convertedEvent)
            } else {
                Log.d(TAG, "Error while parsing the event")
            }

    }

    @Throws(JSONException::class)
    fun postEventSync(pgEvent: PGEvent): PGEvent? {
        Log.d(TAG, "postEventSync:: "+ pgEvent.eventData.name)
        var convertedEvent = convert(pgEvent)
            if (convertedEvent != null)
                // The module is looked up by the original event's type, not the converted event's
                // type, so this returns null when no module is registered for that type.
                return map.get(pgEvent.eventData.type)?.processSyncRequest(convertedEvent)
            else
            {
                Log.d(TAG, "Error while parsing the event" )
                return null
            }
    }


    fun register(obj: PGModuleInterface) {
        try {
            Log.d(TAG, "register:: "+ obj.getType())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Subscribing first means that if the bus rejects the module, the registry is left
        // unchanged.
        EventBus.getDefault().register(obj)
        map.put(obj.getType(), obj);

    }

    fun unregister(obj: PGModuleInterface) {
        try {
            Log.d(TAG, "unregister:: " +obj.getType())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        EventBus.getDefault().unregister(obj)
        map.remove(obj.getType())
    }

    fun unregisterAllModules() {
        try {
            for (i in map.keys) {
                Log.d(TAG, "unregisterModule: $i")
                // Any exception ends the loop before clearMap, which leaves the registry
                // populated.
                EventBus.getDefault().unregister(map.get(i))
            }
            clearMap()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "error in unregisterAllModules:: " + e.message)
        }

    }

    internal fun getModuleMapSize(): Int {
        return map.size
    }
    internal fun getModuleMap(): HashMap<String, PGModuleInterface> {
        // Returns the live shared map, so changes made through it affect every instance.
        return map
    }
}
