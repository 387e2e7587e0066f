package com.bralanor.assetdownloader.common

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers the asset downloader runs its work on.
 */
object CoroutineDispatcherProvider {
    val IO: CoroutineDispatcher = Dispatchers.IO
}
