/*
 * Builds objects on request and keeps shared session state. get creates an instance through its
 * no-argument constructor. If the instance implements ObjectFactoryInitializationStrategy, get
 * calls init with this factory and a bundle, and stores the instance if it allows caching. The
 * cache, the session values, the context and the session id all live in the companion, so every
 * factory instance shares them, including one rebuilt from a Parcel. A factory must be built with
 * a Context before getContext or any meta-data lookup can work.
 */
package lorrelio

import android.content.Context
import android.content.pm.PackageManager
import android.os.Parcel
import android.os.Parcelable
import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy
import jmjou.Logger
import wlgrx.JsonModel
import java.util.UUID

/**
 * The SDK's object container: builds each class it is asked for, hands it this factory, and keeps
 * the ones that allow caching. Session values and configuration are shared through the companion.
 */
class ObjectFactory() : Parcelable {

    /**
     * Stores the application context, or the given context when that is null, in the companion, so
     * factories created later without a Context can still reach it.
     */
    constructor(context: Context) : this() {
        ObjectFactory.context = context.applicationContext ?: context
        appContext = ObjectFactory.context
    }

    /**
     * Holds the key/value arguments handed to init; put returns the bundle so calls can be
     * chained.
     */
    class InitializationBundle {
        val values = HashMap<String, Any?>()

        fun put(key: String, value: Any?): InitializationBundle {
            values[key] = value
            return this
        }
    }

    /**
     * There is one Cache, held by the companion, so its class-to-instance map is shared by all
     * factory instances.
     */
    class Cache {
        val map = HashMap<Class<*>, Any>()
    }

    operator fun <T> get(type: Class<T>): T = get(type, InitializationBundle())

    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(type: Class<T>, bundle: InitializationBundle): T {
        // A cached instance is returned before anything is built, and the bundle is ignored; a
        // second get(Storage::class.java) returns the first Storage.
        cache.map[type]?.let { return it as T }
        // Throws if the class has no no-argument constructor or it cannot be called; get does not
        // catch this.
        val instance = type.getDeclaredConstructor().newInstance()
        // Other classes are returned new and uninitialised on every call, and are never cached.
        if (instance is ObjectFactoryInitializationStrategy) {
            instance.init(this, bundle)
            // An instance is cached only after init has run, so a cached instance has always been
            // initialised.
            if (instance.isCachingAllowed()) {
                cache.map[type] = instance as Any
            }
        }
        return instance
    }

    fun <T> resolve(type: Class<T>): T = get(type)

    fun <T> getInstance(type: Class<T>): T = get(type)

    /**
     * The cast throws ClassCastException when a non-String value is stored under key; a missing
     * key gives null.
     */
    fun sessionValue(key: String): String? = getValue(key) as String?

    fun getSessionId(): String? = sessionId

    /**
     * Throws if no factory was ever built with a Context, because the companion's lateinit context
     * is still unset.
     */
    fun getContext(): Context = context

    fun getStringValue(key: String): String? = getValue(key) as String?

    fun getConfigValue(key: String): Any? = getConfig(key)

    fun logResponse(response: String?, message: String) {
        Logger.d("ObjectFactory", "$message : $response")
    }

    /**
     * A web-style response carrying only the given status code.
     */
    fun createStatusResponse(statusCode: String): JsonModel? =
        JsonModel.fromJsonString("{\"statusCode\":\"$statusCode\"}", this, JsonModel::class.java)

    /**
     * Nothing is written; CREATOR returns a new factory, which still sees the same companion
     * state.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {}

    override fun describeContents() = 0

    companion object {
        @JvmField
        val cache = Cache()

        /**
         * Session values, written by putValue and read by getValue, getProperty and the instance
         * accessors.
         */
        private val values = HashMap<String, Any?>()

        lateinit var context: Context

        var appContext: Context? = null

        /**
         * One random UUID, made when the companion is initialised and kept until something
         * reassigns it.
         */
        var sessionId: String? = UUID.randomUUID().toString()

        fun getValue(key: String): Any? = values[key]

        fun putValue(value: Any?, key: String) {
            values[key] = value
        }

        /**
         * A value put by the SDK wins over the app's manifest meta-data of the same name.
         */
        fun getProperty(key: String): Any? = values[key] ?: getMetaData(key)

        /**
         * getConfig, getConfigValue and getSystemProperty all go through getProperty. A key stored
         * in values with a null value also falls through to the manifest meta-data.
         */
        fun getConfig(key: String): Any? = getProperty(key)

        fun getConfigValue(key: String): Any? = getProperty(key)

        fun getSystemProperty(key: String): Any? = getProperty(key)

        /**
         * The meta-data is read again from the PackageManager on each call. Any exception,
         * including the one thrown when context is unset, gives null.
         */
        fun getMetaData(key: String): Any? = try {
            val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            appInfo.metaData?.get(key)
        } catch (e: Exception) {
            null
        }

        /**
         * Found either in values or in the manifest meta-data; throws ClassCastException if the
         * value found is not a String.
         */
        fun getChecksumSalt(): String? = getProperty("com.valdano.android.sdk.ChecksumSalt") as String?

        @JvmField
        val CREATOR: Parcelable.Creator<ObjectFactory> = object : Parcelable.Creator<ObjectFactory> {
            // The Parcel is not read, which matches writeToParcel writing nothing.
            override fun createFromParcel(source: Parcel) = ObjectFactory()
            override fun newArray(size: Int): Array<ObjectFactory?> = arrayOfNulls(size)
        }
    }
}
