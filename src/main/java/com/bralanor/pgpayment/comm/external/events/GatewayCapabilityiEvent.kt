/*
 * Event type with no payload and no members of its own beyond PGEvent.
 */
package com.bralanor.pgpayment.comm.external.events

import com.bralanor.pgeventbus.event.PGEvent

class GatewayCapabilityiEvent : PGEvent()
