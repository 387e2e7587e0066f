/*
 * Holds the name of one permission to be requested.
 */
package com.bralanor.pgpermission.communication.parsedClass

data class PermissionRequest(val permissionName: String)
