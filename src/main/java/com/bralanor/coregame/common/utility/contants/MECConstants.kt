/*
 * Collects fixed addresses: two lobby page paths that begin with a slash and carry no host, so a
 * caller must join them to a base URL, two absolute endpoint URLs, and six absolute GIF URLs, one
 * for each permission prompt.
 */
package com.bralanor.coregame.common.utility.contants

object MECConstants {
    const val SWITCH_FROM_FT_TO_RC_URL = "/reactLobby/switchFromFTToRC.html"
    const val NATIVE_REACT_LOBBY_URL =  "/player/nativeReactLobby.html"
    /**
     * The absolute URLs from here down include their host and can be requested as given.
     */
    const val MEC_TRACK_DATA_URL = "https://click.cardgame.example/trackdata"
    const val MEC_SET_ATTRIBUTES_URL = "https://www.sportsgame.example/api/hms/v1/setAttributes"
    const val LOCATION_PERMISSION_GIF = "https://images.sportsgame.example/website/v2.0/gif/permissionLocationn.gif"
    const val CONTACTS_PERMISSION_GIF = "https://images.sportsgame.example/website/v2.0/gif/permissionContacts.gif"
    const val CALENDAR_PERMISSION_GIF = "https://images.sportsgame.example/website/v2.0/gif/permissionCalendar.gif"
    const val AUDIO_PERMISSION_GIF = "https://images.sportsgame.example/website/v2.0/gif/audioPermission.gif"
    const val PHOTOS_PERMISSION_GIF = "https://images.sportsgame.example/website/v2.0/gif/permissionPhotoVideo.gif"
    const val CAMERA_PERMISSION_GIF = "https://images.sportsgame.example/website/v2.0/gif/permissionCamera.gif"
}
