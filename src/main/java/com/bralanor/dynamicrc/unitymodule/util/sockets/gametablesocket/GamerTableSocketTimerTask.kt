package com.bralanor.dynamicrc.unitymodule.util.sockets.gametablesocket

import java.util.TimerTask

/**
 * A heartbeat task for GameTableSocketTimerInterface; subclasses put their work in run.
 */
open class GamerTableSocketTimerTask : TimerTask() {
    override fun run() {
    }
}
