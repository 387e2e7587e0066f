/*
 * Adds an extension that hands an event to the UIManagerModule's event dispatcher. Any
 * NullPointerException there, such as a missing module, is rethrown as an Exception with a
 * descriptive message.
 */
package com.swmansion.gesturehandler

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.events.Event

fun ReactApplicationContext.dispatchEvent(event: Event<*>) {
  try {
    getNativeModule(UIManagerModule::class.java)!!.eventDispatcher.dispatchEvent(event)
  } catch (e: NullPointerException) {
    throw Exception("Couldn't get an instance of UIManagerModule. Gesture Handler is unable to send an event.", e)
  }
}
