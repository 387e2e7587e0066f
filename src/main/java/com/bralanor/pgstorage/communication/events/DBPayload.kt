/*
 * Database request fields that DBStorageEvent decodes from JSON with Gson.
 */
package com.bralanor.pgstorage.communication.events

data class DBPayload(
    val dbName: String,
    val action: String,
    val query: String?,
    val tableName: String?
)
