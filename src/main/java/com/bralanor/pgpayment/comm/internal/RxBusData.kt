/*
 * Pairs an event id with a JSON object and an optional initiate payload.
 */
package com.bralanor.pgpayment.comm.internal

import org.json.JSONObject

data class RxBusData(var eventId: Int, var jsonObject: JSONObject,var initiatePayload : JSONObject? =null)
