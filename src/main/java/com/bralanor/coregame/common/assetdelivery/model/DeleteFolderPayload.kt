/*
 * Pairs a root path with a list of folder names; both are required.
 */
package com.bralanor.coregame.common.assetdelivery.model

data class DeleteFolderPayload(
    val rootPath: String,
    val folders: List<String>
)
