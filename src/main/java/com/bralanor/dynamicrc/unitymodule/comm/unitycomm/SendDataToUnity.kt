package com.bralanor.dynamicrc.unitymodule.comm.unitycomm

import com.bralanor.coregame.common.utility.log.Logger
import com.bralanor.dynamicrc.unitymodule.comm.interfaces.IUnityCallback
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Payloads run one at a time, in submission order, on a single worker thread.
 */
object SendDataToUnity {

    private var iUnityCallback: IUnityCallback? = null
    private var workerPool: ExecutorService? = Executors.newSingleThreadExecutor()

    fun addToQueue(payload: String) {
        workerPool?.submit {
            Logger.e("SendDataToUnity", "onSubmit ::Communication in thread :: ${Thread.currentThread().name}")
            // If no callback has been set when the task runs, the payload is dropped rather than
            // kept for later.
            iUnityCallback?.onExecute(1, 1, payload)
        }
    }

    fun setCallback(unityCallback: IUnityCallback) {
        this.iUnityCallback = unityCallback
    }

}
