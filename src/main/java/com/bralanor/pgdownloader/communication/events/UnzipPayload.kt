/*
 * Bundles source and destination strings into one immutable value for an unzip event.
 */
package com.bralanor.pgdownloader.communication.events

data class UnzipPayload(val fileSource : String, val fileDest : String)
