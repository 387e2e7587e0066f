package com.bralanor.assetdownloader.event

import com.bralanor.pgeventbus.event.PGEvent

/**
 * A downloader reply addressed to the priority asset queue.
 */
class DownloadManagerCallbackEvent : PGEvent()
