/*
 * Contract for receiving module responses as strings and reporting supported event names.
 */
package com.bralanor.onboarding.communication.interfaces

interface ComBridge {
    fun onResponseFromModule(response: String)
    fun getSupportedEvents(): List<String>
}
