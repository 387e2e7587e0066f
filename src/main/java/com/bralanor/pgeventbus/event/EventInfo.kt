/*
 * Carries an event's routing fields, and type is the key PGEventBus uses to choose a module. The
 * setters are private, so after construction the fields change only through clone, which copies
 * all four.
 */
package com.bralanor.pgeventbus.event

open class EventInfo constructor(
        action: String = "",
        to: String = "",
        webViewId: String? = "",
        requestId: String? = "") {

    var name: String = action
        private set
    var type: String = to
        private set
    var metaData: String? = webViewId
        private set
    var requestId: String? = requestId
        private set

    fun clone(obj: EventInfo) {
        this.name = obj.name
        this.type = obj.type
        this.metaData = obj.metaData
        this.requestId = obj.requestId
    }
}
