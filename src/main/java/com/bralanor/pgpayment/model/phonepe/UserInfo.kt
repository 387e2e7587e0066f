/*
 * Wraps an optional numeric user id, which is null when omitted.
 */
package com.bralanor.pgpayment.model.phonepe

data class UserInfo(val userId: Int? = null)
