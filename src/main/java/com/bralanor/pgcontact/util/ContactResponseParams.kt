/*
 * Key names for the four fields of the contact response JSON built by ContactUtil.
 */
package com.bralanor.pgcontact.util

object ContactResponseParams {
    const val ISSUCCESS = "isSuccess"
    const val RESULT = "result"
    const val ERRORCODE = "errorCode"
    const val ERRORMSG = "errorMsg"
}
