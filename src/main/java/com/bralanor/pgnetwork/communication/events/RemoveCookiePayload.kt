/*
 * Carries the optional data string decoded from RemoveCookieEvent JSON, null when absent.
 */
package com.bralanor.pgnetwork.communication.events

data class RemoveCookiePayload(val data : String? = null)
