/*
 * Shares one PublishSubject across the app as an event bus: callers subscribe through toObservable
 * and post through sendEvent.
 */
package com.bralanor.coregame.common.utility.rxbus

import com.bralanor.coregame.common.utility.log.Logger

import io.reactivex.subjects.PublishSubject

object KrakenRxBus {

    const val TAG = "KrakenRxBus"

    private val publishSubject: PublishSubject<Any>

    fun toObservable(): PublishSubject<Any> {
        return publishSubject
    }

    fun sendEvent(event: Any) {
        Logger.d(TAG, "sendEvent:: ${publishSubject.hasObservers()}")
        // Events sent while nothing is subscribed are dropped, not replayed to later subscribers.
        if (publishSubject.hasObservers()) {
            Logger.d(TAG, "sendEvent::onNext")
            publishSubject.onNext(event)
        }
    }

    init {
        publishSubject = PublishSubject.create()
    }
}
