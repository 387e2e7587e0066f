/*
 * Passes each request down the OkHttp chain unchanged and returns the response as is.
 */
package com.chuckerteam.chucker.api

import android.content.Context

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class ChuckerInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }

    /**
     * The context is accepted but unused; build() returns a new interceptor each call.
     */
    class Builder(context: Context) {
        fun build(): ChuckerInterceptor = ChuckerInterceptor()
    }
}
