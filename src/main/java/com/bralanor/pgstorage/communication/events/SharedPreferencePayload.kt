/*
 * Groups the array of requests that one storage event carries.
 */
package com.bralanor.pgstorage.communication.events

data class SharedPreferencePayload(val requestArray: Array<SPRequestParams>)
