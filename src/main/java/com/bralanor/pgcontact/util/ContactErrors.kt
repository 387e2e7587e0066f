/*
 * Human-readable messages that match the codes in ContactErrorCode, so a contact response can
 * carry an error message next to its code.
 */
package com.bralanor.pgcontact.util

object ContactErrors{
    const val CONTACT_PERMISSION_ERROR:String = "Contact Permission Not Granted"
    const val CONTACT_UNKNOWN_ERROR:String = "PGContact: Unknown Error"
    const val CONTACT_CONTENTPROVIDER_ERROR:String = "Content Provider Error"
    const val CONTACT_COROUTINE_EXCEPTION:String = "CancellationException"
    const val CONTACT_INDEXOUTOFBOUND_EXCEPTION:String = "IndexOutOfBound"
    const val CONTACT_UNEXPECTED_ERROR = "Failed-PGCONTACT"
}
