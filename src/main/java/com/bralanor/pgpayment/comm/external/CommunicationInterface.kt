/*
 * Hands back an asynchronous result, with optional error details, for a request id.
 */
package com.bralanor.pgpayment.comm.external

import io.reactivex.Single

interface CommunicationInterface {
    fun sendResponseEvent(requestId: String,result: Single<Any>,errorCode:Int? = null,errorMsg:String?=null)
}
