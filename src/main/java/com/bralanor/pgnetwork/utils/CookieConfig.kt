package com.bralanor.pgnetwork.utils

/**
 * Cookie handling settings: endpoints whose Set-Cookie headers are ignored, and the domains that
 * share the login cookies.
 */
class CookieConfig {
    var excludeEndPoints: List<String> = ArrayList()
    var mainUrl: String = ""
    var replicatedCookieUrl: String = ""
    var replicateUrlDataList: List<ReplicateUrlData> = ArrayList()
}
