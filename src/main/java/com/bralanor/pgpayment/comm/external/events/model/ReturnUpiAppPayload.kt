/*
 * Gson target for ReturnUpiAppsEvent payloads, holding a single gateway string.
 */
package com.bralanor.pgpayment.comm.external.events.model

class ReturnUpiAppPayload(var gateway: String)
