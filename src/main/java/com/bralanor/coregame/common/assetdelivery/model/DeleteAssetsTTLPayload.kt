/*
 * Carries a root folder and a ttlInMillis value, which defaults to 0 when omitted.
 */
package com.bralanor.coregame.common.assetdelivery.model

data class DeleteAssetsTTLPayload(
    val rootFolder: String,
    val ttlInMillis: Long = 0
)
