/*
 * String keys naming this module and its phone and email actions.
 */
package com.bralanor.pggoogleapi.utils

object GoogleApiEventType {
    const val MODULENAME = "googleapi"
    const val ACTION_NAME_PHONE = "phone"
    const val ACTION_NAME_EMAIL = "email"
}
