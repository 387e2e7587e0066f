/*
 * Event and module name strings for the contact fetch operation.
 */
package com.bralanor.pgcontact.util

object ContactEventType{
    const val CONTACTEVENT = "fetchcontact"
    const val MODULENAME = "contact"
}
