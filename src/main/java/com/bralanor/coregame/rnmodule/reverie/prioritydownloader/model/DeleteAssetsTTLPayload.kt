/*
 * Data holder naming a root folder and a time-to-live in milliseconds, defaulting to zero.
 */
package com.bralanor.coregame.rnmodule.reverie.prioritydownloader.model

data class DeleteAssetsTTLPayload(val rootFolder:String, val ttlInMillis: Long =0L)
