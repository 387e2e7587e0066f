/*
 * Binds to a remote service and passes at most one answer to the caller's RequestCallback. On
 * connect it starts an IO coroutine that runs SendConstraintsCoroutine against the binder. That
 * coroutine, or a disconnect or binding-death callback that arrives while it is still running,
 * calls deliverResponse, and the responded flag keeps only the first of these results. Unbinding
 * goes through the context held by objectFactory.
 */
package sdk.eligibility

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import androidx.camera.core.impl.utils.f
import lorrelio.EventManager
import lorrelio.ObjectFactory
import lorrelio.UpiAppHelper
import com.valdano.intent.sdk.api.RequestCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger
import java.util.concurrent.atomic.AtomicBoolean

internal class BridgeServiceConnection(
    val objectFactory: ObjectFactory,
    val method: ConstraintRequest,
    private val requestCallback: RequestCallback,
) : ServiceConnection {
    /**
     * Set by the first deliverResponse; compareAndSet makes later calls return early, so the
     * callback and the APP_RESULT event each fire at most once.
     */
    private val responded = AtomicBoolean(false)
    /**
     * Holds the sending coroutine so the disconnect callbacks can check isActive and cancel it; it
     * is null before connecting and after a cancel.
     */
    private var job: Job? = null

    fun deliverResponse(rawResponse: String?) {
        if (!responded.compareAndSet(false, true)) {
            Logger.debug("SdkToAppComm", "$rawResponse response already sent, ignoring ")
            return
        }

        // A null raw response reaches the callback as null, while the event gets an empty string
        // instead.
        requestCallback.onResponse(rawResponse)
        Logger.debug("SdkToAppComm", "$rawResponse sending response back: ")
        sendResultEvent(rawResponse ?: "")
    }

    fun unbindService() {
        try {
            // Nothing is unbound when the context is null, and any exception from unbindService is
            // logged and swallowed.
            objectFactory.getContext()?.let {
                it.unbindService(this)
            }
        } catch (e: Exception) {
            Logger.error("SdkToAppComm", "unable to unbind service", e)
        }
    }

    private fun sendResultEvent(rawResponse: String) {
        EventManager.sendEvent(
            eventName = "APP_RESULT",
            properties = mapOf("result" to rawResponse),
        )
    }

    override fun onServiceConnected(componentName: ComponentName?, service: IBinder?) {
        // The binder call runs on Dispatchers.IO rather than on the thread that delivers these
        // callbacks.
        job = CoroutineScope(Dispatchers.IO).launch {
            SendConstraintsCoroutine(this@BridgeServiceConnection, service).send()
        }
    }

    override fun onServiceDisconnected(componentName: ComponentName?) {
        Logger.debug("SdkToAppComm", "disconnected")
        // Only a send that is still running gets a failure answer here; whichever of this call and
        // the coroutine's own finally reaches deliverResponse first wins, and the other is
        // ignored.
        if (job?.isActive == true) {
            job?.cancel()
            job = null
            // Builds the failure answer as result false, with failureReason taken from
            // UpiAppHelper.failureReason(1).
            deliverResponse(f.f("result", false).apply {
                put("failureReason", UpiAppHelper.failureReason(1))
            }.toString())
        }
    }

    override fun onBindingDied(name: ComponentName?) {
        Logger.debug("SdkToAppComm", "died")
        // Unlike onServiceDisconnected, this path unbinds at once; the coroutine's finally calls
        // unbindService again, and any error from that second call is caught and logged.
        unbindService()
        if (job?.isActive == true) {
            job?.cancel()
            job = null
            deliverResponse(f.f("result", false).apply {
                put("failureReason", UpiAppHelper.failureReason(1))
            }.toString())
        }
    }
}
