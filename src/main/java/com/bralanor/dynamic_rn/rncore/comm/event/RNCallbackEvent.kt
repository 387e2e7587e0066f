/*
 * Declares an empty PGEvent subclass so callbacks travel as a distinct event type.
 */
package com.bralanor.dynamic_rn.rncore.comm.event

import com.bralanor.pgeventbus.event.PGEvent

class RNCallbackEvent: PGEvent() {
}
