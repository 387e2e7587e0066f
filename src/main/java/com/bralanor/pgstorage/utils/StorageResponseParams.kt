/*
 * String keys named for success, result, error code and error message.
 */
package com.bralanor.pgstorage.utils

object StorageResponseParams {

    const val ISSUCCESS = "isSuccess"
    const val RESULT = "result"
    const val ERRORCODE = "errorCode"
    const val ERRORMSG = "errorMsg"
}
