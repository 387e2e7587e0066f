package com.bralanor.pgpayment.comm.external

import io.reactivex.q

interface CommunicationInterface {
    /**
     * errorCode and errorMsg default to null so success callers can omit them.
     */
    fun sendResponseEvent(requestId: String,result: q<Any>,errorCode:Int? = null,errorMsg:String?=null)
}
