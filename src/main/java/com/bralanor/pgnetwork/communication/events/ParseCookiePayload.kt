/*
 * Holds the JSON-mapped cookie strings, remember-me flag and host used by ParseCookieEvent.
 */
package com.bralanor.pgnetwork.communication.events

data class ParseCookiePayload(val cookieArray: Array<String>, val isRememberMe: Boolean, val host : String)
