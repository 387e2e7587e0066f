/*
 * Data holder pairing a root path with a mutable list of folder names.
 */
package com.bralanor.coregame.rnmodule.reverie.prioritydownloader.model

data class DeleteFolderPayload(
    val rootPath: String,
    val folders:MutableList<String>
)
