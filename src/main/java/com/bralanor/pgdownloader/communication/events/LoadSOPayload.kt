/*
 * Destination path and library name carried by a load event.
 */
package com.bralanor.pgdownloader.communication.events

data class LoadSOPayload(val fileDest:String,
                         val libraryName:String)
