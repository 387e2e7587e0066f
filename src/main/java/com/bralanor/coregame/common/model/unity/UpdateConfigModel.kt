/*
 * Holds update settings in eleven nullable, mutable properties that all default to null, so it can
 * be built with no arguments. Version values stay plain strings and are never parsed here.
 */
package com.bralanor.coregame.common.model.unity

data class UpdateConfigModel(
    var apkUrl: String? = null,
    var maxVersion: String? = null,
    var minAllowedVersion: String? = null,
    var minVersion: String? = null,
    var updatePoint1: String? = null,
    var updatePoint2: String? = null,
    var updatePoint3: String? = null,
    var updatePoint4: String? = null,
    var updateTips: String? = null,
    var versionName: String? = null,
    var forceUpdateVersions: List<String>? = null
)
