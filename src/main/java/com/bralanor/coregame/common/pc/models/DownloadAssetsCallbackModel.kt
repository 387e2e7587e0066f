/*
 * Download result for a game id: integer status, optional error defaulting to null.
 */
package com.bralanor.coregame.common.pc.models

data class DownloadAssetsCallbackModel(val gameId: Int, val error: String? = null, val status: Int)
