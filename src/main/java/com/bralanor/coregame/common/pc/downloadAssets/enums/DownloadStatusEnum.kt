/*
 * Maps the three download outcomes to integer codes 0, 1 and 2; the companion lookup uses an
 * explicit when to return the same code each constant's downloadStatus holds.
 */
package com.bralanor.coregame.common.pc.downloadAssets.enums

enum class DownloadStatusEnum(val downloadStatus: Int) {
    DOWNLOAD_FAILED(0),
    DOWNLOAD_SUCCESS(1),
    DOWNLOAD_IN_PROGRESS(2);

    companion object {
        fun getDownloadingAssetsStatus(downloadStatusEnum: DownloadStatusEnum): Int {
            return when (downloadStatusEnum) {
                DOWNLOAD_FAILED -> 0
                DOWNLOAD_SUCCESS -> 1
                DOWNLOAD_IN_PROGRESS -> 2
            }
        }
    }
}
