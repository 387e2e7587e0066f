/*
 * Declares an empty PGEvent subclass that gives dynamic RN events their own type for bus
 * subscribers.
 */
package com.bralanor.dynamic_rn.communications.external

import com.bralanor.pgeventbus.event.PGEvent

class DynamicRNEvent : PGEvent() {
}
