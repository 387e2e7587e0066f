/*
 * Carries one finished request's uuid and outcome from the activity over EventBus.
 */
package com.bralanor.pgpermission.communication.event

data class InternalResponseEvent(val uuid: String, val result: String?, val errorCode: String? = null, val errorMsg: String? = null)
