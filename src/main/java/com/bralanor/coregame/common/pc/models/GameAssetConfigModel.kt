/*
 * Gson model of one game's asset config: game_id, a numeric asset_code_version and its AssetPath
 * entries.
 */
package com.bralanor.coregame.common.pc.models

import com.google.gson.annotations.SerializedName

data class GameAssetConfigModel(
    @SerializedName("asset_code_version")
    val assetCodeVersion: Double,
    @SerializedName("asset_path")
    val assetPath: List<AssetPath>,
    @SerializedName("game_id")
    val gameId: Int
)
