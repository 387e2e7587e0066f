/*
 * File request fields; optional path, name and content default to empty strings.
 */
package com.bralanor.pgstorage.communication.events

data class LocalStoragePayload(
    val action: String,
    val filePath: String? = "",
    val fileName: String? ="",
    val content: String? = ""
)
