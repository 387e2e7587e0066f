package com.bralanor.dynamicrc.unitymodule.util.sockets.gametablesocket

import java.util.Timer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * setTimeout/clearTimeout for the game-table heartbeat: one timer thread runs every task once
 * after its delay. Ids start at 0, so -1 never names a pending task.
 */
object GameTableSocketTimerInterface {
    private val timer = Timer("GameTableSocketTimer", true)
    private val nextId = AtomicInteger(0)
    private val tasks = ConcurrentHashMap<Int, GamerTableSocketTimerTask>()

    fun setPGTimeout(delayInMs: Int, task: GamerTableSocketTimerTask): Int {
        val id = nextId.getAndIncrement()
        tasks[id] = task
        timer.schedule(object : java.util.TimerTask() {
            override fun run() {
                tasks.remove(id)?.run()
            }
        }, delayInMs.toLong())
        return id
    }

    fun clearPGTimeout(id: Int) {
        tasks.remove(id)?.cancel()
    }
}
