/*
 * Declares DOBEvent, an event type that adds nothing to PGEvent.
 */
package com.bralanor.onboarding.communication.event

import com.bralanor.pgeventbus.event.PGEvent

class DOBEvent : PGEvent()
