package com.g24x7.pokerlibrary.model

import java.io.Serializable

/**
 * The vendor-auth answer: whether the user may play and what the poker client needs to know.
 */
data class UserAuthData(
    val metaData: MetaData
) : Serializable {
    data class MetaData(
        val authorizationStatus: Int = 0,
        val vendorUserId: Long? = null,
        val addressFormFilled: Int = 0,
        val cashBalance: Double? = null,
        val reasonCode: Int = 0
    ) : Serializable
}
