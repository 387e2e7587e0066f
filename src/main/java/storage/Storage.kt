/*
 * Wraps one private SharedPreferences file, named by name. Every method opens the file again
 * through ObjectFactory.context, so a factory must be built with a Context first. The class allows
 * caching and its init does nothing, so ObjectFactory keeps one instance per concrete class, such
 * as Storage or AnalyticsManagerConfig.
 */
package storage

import android.content.Context
import android.content.SharedPreferences
import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy
import lorrelio.ObjectFactory

/**
 * One SharedPreferences file of the SDK; the no-argument form is the event store.
 */
open class Storage(private val name: String = "valdano_sdk_events") : ObjectFactoryInitializationStrategy {
    /**
     * Throws if ObjectFactory.context has not been set.
     */
    fun prefs(): SharedPreferences = ObjectFactory.context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun sharedPreferences(): SharedPreferences = prefs()

    fun getPreferences(): SharedPreferences = prefs()

    /**
     * apply() updates memory at once and writes to disk in the background, so no success result is
     * returned.
     */
    fun putString(key: String, value: String?) = prefs().edit().putString(key, value).apply()

    fun saveString(key: String, value: String?) = putString(key, value)

    fun putBoolean(key: String, value: Boolean) = prefs().edit().putBoolean(key, value).apply()

    /**
     * The value comes before the key, unlike putString and putBoolean.
     */
    fun putLong(value: Long, key: String) = prefs().edit().putLong(key, value).apply()

    override fun isCachingAllowed() = true

    override fun init(objectFactory: ObjectFactory, strategyConfiguration: ObjectFactory.InitializationBundle) {}
}
