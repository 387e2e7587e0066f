/*
 * Implements HttpRequester on HttpRequest objects that the object factory builds from a parameter
 * bundle. postAsync runs a NetworkTask on the executor that init takes from SdkConfig, while post
 * and get call execute directly on the caller's thread and turn the response's status code, body
 * and success flag into an ApiResult. init has to run first, since the factory and executor start
 * out null.
 */
package app.network

import android.os.Looper
import com.valdano.intent.sdk.core.ObjectFactoryInitializationStrategy
import lorrelio.ObjectFactory
import logging.Logger
import utils.SdkConfig
import java.util.concurrent.ThreadPoolExecutor

class ThreadedHttpRequester : ObjectFactoryInitializationStrategy,HttpRequester {

    @JvmField
    var objectFactory: ObjectFactory? = null
    @JvmField
    var executor: ThreadPoolExecutor? = null

    companion object{
        @JvmStatic
        fun createHttpRequest(
            url: String?,
            isPost: Boolean,
            headers: Map<String, String?>?,
            body: String?,
            objectFactory: ObjectFactory?
        ): HttpRequest {
            // A fresh bundle carries the request settings with both cache flags false;
            // objectFactory must be non-null, or the !! throws NullPointerException.
            val bundle =
                objectFactory!![ObjectFactory.InitializationBundle::class.java]
            bundle.put("url", url)
            bundle.put("isPost", isPost)
            bundle.put("useCache", false)
            bundle.put("defaultCache", false)
            bundle.put("headers", headers)
            bundle.put("body", body)
            return objectFactory[HttpRequest::class.java, bundle]
        }
    }

    override fun postAsync(
        endPoint: String,
        body: String,
        headers: Map<String, String?>,
        listener: RequestCallback
    ) {
        // The task gets this requester and the request data, and runs on executor, which stays
        // null until init.
        val task = NetworkTask(
            this,
            endPoint,
            headers,
            body,
            listener
        )
        task.executeOnExecutor(executor)
    }

     override suspend fun post(
        url: String,
        headers: Map<String, String?>,
        body: String
    ):ApiResult {
         if (Looper.getMainLooper().thread == Thread.currentThread()) throw Exception("don't make network call on main thread")
         val request= createHttpRequest(url,true,headers,body,objectFactory)
         Logger.log("APIManager", "${url}making POST req: ")

         // execute runs on the calling thread and holds it until the response arrives; the check
         // above keeps that off the main thread.
         val response= request.execute()
         return ApiResult(response.statusCode, response.response, response.isSuccess) //convert from http response to API result
    }

    override suspend fun get(
        url: String,
        headers: Map<String, String?>,
    ): ApiResult {
        //throw exception here if network call is happening on the main thread
        if (Looper.getMainLooper().thread == Thread.currentThread()) throw Exception("don't make network call on main thread")
        val request= createHttpRequest(url,false,headers,null,objectFactory)
        Logger.log("APIManager", "${url}making GET req: ")

        val response= request.execute()
        return ApiResult(response.statusCode,response.response,response.isSuccess) //convert from http response to API result
    }

    override fun init(objectFactory: ObjectFactory, bundle: ObjectFactory.InitializationBundle) {
        this@ThreadedHttpRequester.objectFactory = objectFactory
        executor = objectFactory[SdkConfig::class.java].executor
    }

    /**
     * Answers the factory's caching query with true, where OkHttpRequester answers false.
     */
    override fun isCachingAllowed(): Boolean {
        return true
    }

}
