/*
 * Host-app contract the library calls: it receives web-view, analytics, auth-error, crash and
 * close notifications, and supplies geolocation state, package name and Context.
 */
package com.g24x7.pokerlibrary.util

import android.content.Context
import android.content.Intent
import com.g24x7.pokerlibrary.model.WebviewData

interface PokerEventCallback {

    fun onWebViewRequest(webviewData: WebviewData)

    fun onBIEventReceived(json: String, channelId: Int)

    fun onAuthError(errorCode: Int)

    fun getGeoLocState(): String

    fun onPokerCrashEvent(intent: Intent, channelId: Int)

    fun onPokerAppClosed()

    fun getPackageName(): String

    fun getContext(): Context
}
