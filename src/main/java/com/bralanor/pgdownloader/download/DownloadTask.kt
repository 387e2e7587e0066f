/*
 * Tracks one download's state: the id and controller id stay fixed, while status, progress, result
 * and path can change.
 */
package com.bralanor.pgdownloader.download

data class DownloadTask(
                   val id : String,
                   var status: String,
                   var progress: Int?=null,
                   var workerResult: String?=null,
                   val downloadIdFromController: String? = null,
                   var downloadPath: String? = null)
