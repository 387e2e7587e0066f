/*
 * JsonModel wraps one JSONObject and is built through ObjectFactory. It is never cached, so each
 * get creates a new model. fromJsonString first gets an initialised model from the factory and
 * then replaces its json. AnalyticsEvent adds an "eventData" object and a timestamp during init,
 * and its properties go into that nested object. EvvoToConfig is cached and holds its own Storage
 * file.
 */
package wlgrx

import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy
import jmjou.Logger
import lorrelio.ObjectFactory
import org.json.JSONException
import org.json.JSONObject
import storage.Storage

/**
 * A JSON object the SDK builds through the ObjectFactory.
 */
open class JsonModel : ObjectFactoryInitializationStrategy {
    /**
     * Set only by init. Calling put on a model that was constructed directly, not through the
     * factory, throws, because put reads this field.
     */
    lateinit var objectFactory: ObjectFactory

    /**
     * Replaced as a whole by fromJsonString and SdkContext.init.
     */
    var json: JSONObject = JSONObject()

    fun get(key: String): Any? = json.opt(key)

    /**
     * The cast is unchecked, so a wrong type fails only where the caller uses the value. JvmName
     * keeps this from clashing with the untyped get on the JVM.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmName("getTyped")
    fun <T> get(key: String): T? = json.opt(key) as T?

    fun put(key: String, value: Any?) {
        put(json, objectFactory, key, value)
    }

    fun toJsonString(): String = json.toString()

    /**
     * Returns the model's own object, not a copy, so changes made through it change the model.
     */
    fun toJsonObject(): JSONObject = json

    override fun toString(): String = toJsonString()

    /**
     * Because caching is off, ObjectFactory.get returns a new model on each call.
     */
    override fun isCachingAllowed() = false

    override fun init(objectFactory: ObjectFactory, strategyConfiguration: ObjectFactory.InitializationBundle) {
        this.objectFactory = objectFactory
    }

    companion object {
        /**
         * Null when the object or the key is missing.
         */
        fun getOrNull(json: JSONObject?, key: String): Any? =
            if (json == null || json.isNull(key)) null else json.opt(key)

        /**
         * Null when the text is null or not a JSON object.
         */
        fun <T : JsonModel> fromJsonString(text: String?, objectFactory: ObjectFactory, type: Class<T>): T? {
            // Null text gives null without any logging.
            if (text == null) return null
            return try {
                val parsed = JSONObject(text)
                // The factory runs init before json is replaced, so whatever init wrote is lost.
                // For an AnalyticsEvent, for example, eventData and timestamp then come only from
                // the parsed text.
                objectFactory.get(type).also { it.json = parsed }
            } catch (e: JSONException) {
                // Invalid text, or a JSON array, ends here, and the whole text is written to the
                // log.
                Logger.e("ObjectFactory", "JSONException with msg = {${e.message}} for the key {$text}", e)
                null
            }
        }

        fun put(json: JSONObject, objectFactory: ObjectFactory?, key: String, value: Any?) {
            try {
                // A null value is stored as JSONObject.NULL, so the key stays and getOrNull reads
                // it back as null. A NaN or infinite Double makes put throw; the error is logged
                // and json is left unchanged.
                json.put(key, value ?: JSONObject.NULL)
            } catch (e: JSONException) {
                Logger.e("ObjectFactory", "JSONException with msg = {${e.message}} for the key {$key}", e)
            }
        }
    }
}

/**
 * One analytics event: its name and fields at the top, its properties under "eventData".
 */
open class AnalyticsEvent : JsonModel() {
    /**
     * super.init must run first, because put reads objectFactory.
     */
    override fun init(objectFactory: ObjectFactory, strategyConfiguration: ObjectFactory.InitializationBundle) {
        super.init(objectFactory, strategyConfiguration)
        // putProperty depends on this object being present. An event parsed from text without
        // "eventData" makes the JSONObject cast in putProperty throw.
        put("eventData", JSONObject())
        put("timestamp", System.currentTimeMillis())
    }

    fun setField(value: Any?, key: String) = put(key, value)

    fun addField(value: Any?, key: String) = putProperty(value, key)

    fun putProperty(value: Any?, key: String) {
        // get returns the nested object itself, so the property is written straight into the
        // event's json.
        put(get("eventData") as JSONObject, objectFactory, key, value)
    }

    fun putValue(value: Any?, key: String) = putProperty(value, key)

    companion object {
        // Invalid text falls back to a new event that has an empty eventData and the current
        // timestamp.
        fun create(objectFactory: ObjectFactory, text: String): AnalyticsEvent =
            fromJsonString(text, objectFactory, AnalyticsEvent::class.java)
                ?: objectFactory.get(AnalyticsEvent::class.java)

        fun of(objectFactory: ObjectFactory, text: String): AnalyticsEvent = create(objectFactory, text)
    }
}

/**
 * The SDK's local config values, synced from the config api.
 */
class EvvoToConfig : ObjectFactoryInitializationStrategy {
    /**
     * Built directly rather than through the factory, in a file separate from the default event
     * store.
     */
    val configStore: Storage = Storage("valdano_sdk_config")

    val storage: Storage get() = configStore

    /**
     * Cached, so one factory cache holds one EvvoToConfig and therefore one config Storage.
     */
    override fun isCachingAllowed() = true

    override fun init(objectFactory: ObjectFactory, strategyConfiguration: ObjectFactory.InitializationBundle) {}
}
