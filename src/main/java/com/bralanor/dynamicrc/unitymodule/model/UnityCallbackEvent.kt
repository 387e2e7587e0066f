/*
 * Adds no members to PGEvent; only its own type tells these events apart.
 */
package com.bralanor.dynamicrc.unitymodule.model

import com.bralanor.pgeventbus.event.PGEvent

class UnityCallbackEvent : PGEvent() {
}
