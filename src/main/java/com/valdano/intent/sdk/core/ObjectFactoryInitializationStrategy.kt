package com.valdano.intent.sdk.core

import lorrelio.ObjectFactory

/**
 * A class the ObjectFactory builds: it is handed the factory once, and kept when caching is allowed.
 */
interface ObjectFactoryInitializationStrategy {
    fun isCachingAllowed(): Boolean

    fun init(objectFactory: ObjectFactory, strategyConfiguration: ObjectFactory.InitializationBundle)
}
