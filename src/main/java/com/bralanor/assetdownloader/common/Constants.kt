/*
 * Defines the string tags that mark the kind of a download request.
 */
package com.bralanor.assetdownloader.common

object Constants {
    /**
     * constants for download requestType
     */
    const val APP_UPGRADE_DOWNLOAD_REQUEST = "APP_UPGRADE_DOWNLOAD_REQUEST"
    /**
     * The value differs from the constant's name, so matching must use this value.
     */
    const val GENERIC_DOWNLOAD_REQUEST = "SIMPLE_ASSET_DOWNLOAD_REQUEST"
    const val SINGLE_ASSET_DOWNLOAD_REQUEST = "SINGLE_ASSET_DOWNLOAD_REQUEST"
    const val MULTIPLE_ASSET_DOWNLOAD_REQUEST = "MULTIPLE_ASSET_DOWNLOAD_REQUEST"
}
