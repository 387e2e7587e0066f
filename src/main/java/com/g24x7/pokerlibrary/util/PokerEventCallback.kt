package com.g24x7.pokerlibrary.util

import android.content.Context
import android.content.Intent
import com.g24x7.pokerlibrary.model.WebviewData

interface PokerEventCallback {

    fun onWebViewRequest(webviewData: WebviewData)

    fun onBIEventReceived(eventName: String, userId: Int)

    fun onAuthError(userId: Int)

    fun getGeoLocState(): String

    fun onPokerCrashEvent(intent: Intent, errorCode: Int)

    fun onPokerAppClosed()

    fun getPackageName(): String

    fun getContext(): Context
}
