/*
 * Holds the old and new domains, a URL and optional cookie strings.
 */
package com.bralanor.pgnetwork.communication.events

data class ReplicateCookiePayload(
    val oldDomain: String,
    val newDomain: String,
    val url: String,
    val cookieArray: Array<String>? = null
)
