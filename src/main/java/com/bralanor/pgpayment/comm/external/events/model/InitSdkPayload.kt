/*
 * Gson target for InitSdkEvent payloads, holding a single gateway string.
 */
package com.bralanor.pgpayment.comm.external.events.model

class InitSdkPayload(var gateway: String)
