/*
 * String error codes paired with the messages in ContactErrors, one for each kind of failure. The
 * permission and unknown codes have no CONTACT_ prefix in their values.
 */
package com.bralanor.pgcontact.util

object ContactErrorCode {
    const val CONTACT_CONTENTPROVIDER_ERROR_CODE:String = "CONTACT_CONTENTPROVIDER_ERROR"
    const val CONTACT_PERMISSION_ERROR_CODE:String = "PERMISSION_ERROR"
    const val CONTACT_COROUTINE_EXCEPTION_CODE:String = "CONTACT_COROUTINE_ERROR"
    const val CONTACT_INDEXOUTOFBOUND_EXCEPTION_CODE:String = "CONTACT_INDEXOUTOFBOUND_ERROR"
    const val CONTACT_UNEXPECTED_ERROR_CODE: String = "CONTACT_UNEXPECTED_ERROR"
    const val CONTACT_UNKNOWN_ERROR_CODE:String = "UNKNOWN_ERROR"
}
