package com.bralanor.coregame.common.utility.attributions

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * One serial queue for the calls into the attribution SDK, so they run in the order they were
 * added.
 */
object SendDataToNae {
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun addToQueue(runnable: Runnable) {
        executor.execute(runnable)
    }
}
