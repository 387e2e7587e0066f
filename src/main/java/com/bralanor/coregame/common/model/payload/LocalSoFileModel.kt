/*
 * Tracks a local so file's path, version, hash and download state; downloadStatus starts as false.
 */
package com.bralanor.coregame.common.model.payload

data class LocalSoFileModel(
    var filePath : String? = null,
    var fileVersion : String? = null,
    var downloadStatus : Boolean? = false,
    var fileHashCode:String? = null)
