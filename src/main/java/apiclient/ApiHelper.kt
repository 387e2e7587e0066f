/*
 * Sends POST calls through the OkHttpRequester that the ObjectFactory supplies; init must run
 * first, because objectFactory is lateinit and throws until it is set.
 */
package apiclient

import app.network.OkHttpRequester
import app.network.RequestCallback
import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy
import lorrelio.ObjectFactory

/**
 * Posts the payment page's calls and answers the callback.
 */
class ApiHelper : ObjectFactoryInitializationStrategy {
    lateinit var objectFactory: ObjectFactory

    fun post(url: String, headers: Map<String, String>, body: String, callback: RequestCallback) {
        // The requester takes the body before the headers, the reverse of post's own parameter
        // order.
        objectFactory.get(OkHttpRequester::class.java).postAsync(url, body, headers, callback)
    }

    override fun isCachingAllowed() = true

    override fun init(objectFactory: ObjectFactory, strategyConfiguration: ObjectFactory.InitializationBundle) {
        this.objectFactory = objectFactory
    }
}
