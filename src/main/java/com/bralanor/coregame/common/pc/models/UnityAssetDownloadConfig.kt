/*
 * Describes an asset download by a base URL, a list of asset paths and two numeric code versions,
 * all compared and hashed together.
 */
package com.bralanor.coregame.common.pc.models

data class UnityAssetDownloadConfig(
    val asset_code_version: Double,
    val asset_path: List<String>,
    val base_url: String,
    val game_code_version: Double
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnityAssetDownloadConfig) return false

        // Double.compareTo is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0,
        // matching how Double.hashCode behaves.
        if (asset_code_version.compareTo(other.asset_code_version) != 0) return false
        // List equality is order-sensitive, so the same paths in a different order do not match.
        if (asset_path != other.asset_path) return false
        if (base_url != other.base_url) return false
        if (game_code_version.compareTo(other.game_code_version) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = asset_code_version.hashCode()
        result = 31 * result + asset_path.hashCode()
        result = 31 * result + base_url.hashCode()
        result = 31 * result + game_code_version.hashCode()
        return result
    }
}
