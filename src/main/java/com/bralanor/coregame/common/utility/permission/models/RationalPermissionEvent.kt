/*
 * Carries one permission-rationale event as an immutable value; isGoingToSettings is false unless
 * set.
 */
package com.bralanor.coregame.common.utility.permission.models

data class RationalPermissionEvent(
    val action: String,
    val permissionCode: String,
    val permissionName: String,
    val isNotNowClick: Boolean,
    val originId: String,
    val originalCallbackInfo: String,
    val metadata: String,
    val isGoingToSettings: Boolean = false
)
