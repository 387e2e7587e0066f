/*
 * Adapts one delegate object to nine callback interfaces, with one override for each of them. Each
 * override casts the shared delegate to the type its callback needs and forwards the arguments,
 * except andThen, which only composes consumers. The interface a caller goes through decides which
 * cast runs. An instance therefore works only through the interface that matches its delegate's
 * type, and any other call fails with ClassCastException.
 */
package androidx.camera.camera2.internal

import android.view.View

import com.cashfree.pg.core.api.network.request.INetworkDetails
import com.cashfree.pg.network.INetworkChecks
import com.cashfree.pg.ui.hidden.checkout.dialog.UPIAppsBottomSheetDialog
import com.facebook.react.bridge.UIManager
import com.facebook.react.uimanager.IllegalViewOperationException
import com.facebook.react.uimanager.UIManagerModule
import com.bralanor.coregame.common.upgrade.InAppUpdateLudo
import com.swmansion.rnscreens.ScreenContainer

import java.io.IOException

import org.apache.commons.io.function.IOConsumer
import org.apache.commons.io.input.ProxyInputStream

// Forwards each callback interface to the single bound [delegate].
class U0(@JvmField val delegate: Any?) :
    androidx.camera.camera2.internal.compat.workaround.s.b,
    androidx.concurrent.futures.c.c_2<Any?>,
    INetworkChecks,
    UPIAppsBottomSheetDialog.UPIAdapter.UPIAppSelectListener,
    com.google.android.gms.tasks.e<Any?>,
    com.google.android.exoplayer2.decoder.e.a<com.google.android.exoplayer2.decoder.e>,
    UIManagerModule.d,
    com.facebook.react.uimanager.L,
    IOConsumer<IOException> {
    override fun a(str: String): String {
        return (delegate as UIManager).resolveCustomDirectEventName(str)
    }

    override fun accept(exception: IOException) {
        ProxyInputStream.a(delegate as ProxyInputStream, exception)
    }

    /**
     * The composed consumer is built by a commons-io helper from this instance and the given
     * consumer; the delegate is not touched until accept runs.
     */
    override fun andThen(consumer: IOConsumer<in IOException>): IOConsumer<IOException> {
        return org.apache.commons.io.function.a.a(this, consumer)
    }

    /**
     * Returns a decoder output buffer to the decoder's pool: it clears fields a and c, stores the
     * buffer at slot h_3 and then increments h_3, so with h_3 at 2 the buffer lands in f[2] and
     * h_3 becomes 3.
     */
    override fun c(outputBuffer: com.google.android.exoplayer2.decoder.e) {
        val decoder = delegate as com.google.android.exoplayer2.text.c
        val buffer = outputBuffer as com.google.android.exoplayer2.text.i
        synchronized(decoder.b_3) {
            buffer.a = 0
            buffer.c = null
            val index = decoder.h_3++
            decoder.f[index] = buffer
            // notify is only legal while holding b_3's monitor, which is why it sits inside the
            // synchronized block; it wakes one waiter when work is queued in c_3.
            if (!decoder.c_3.isEmpty() && decoder.h_3 > 0) {
                (decoder.b_3 as java.lang.Object).notify()
            }
        }
    }

    /**
     * The completer is not resolved here; it travels with the callback into a task run on executor
     * g_3, and the returned string is a fixed tag rather than a result.
     */
    override fun d(completer: androidx.concurrent.futures.c.a<Any?>): Any? {
        val callback = delegate as androidx.camera.video.internal.encoder.p.b
        callback.`this$0`.g_3.execute(androidx.appcompat.app.E(callback, completer, 4))
        return "fetchData"
    }

    /**
     * Looks up the view by the shadow node's a_4 tag and calls i only when that view is a
     * ScreenContainer.
     */
    override fun execute(viewHierarchyManager: com.facebook.react.uimanager.l) {
        val shadowNode = delegate as com.swmansion.rnscreens.p
        try {
            val view: View? = viewHierarchyManager.resolveView(shadowNode.a_4)
            if (view is ScreenContainer) {
                view.i()
            }
        } catch (exception: IllegalViewOperationException) {
            // The lookup exception is printed and swallowed, so a missing or invalid view does not
            // propagate out of execute.
            exception.printStackTrace()
        }
    }

    override fun isNetworkConnected(): Boolean {
        return (delegate as INetworkDetails).`isNetworkConnected`()
    }

    override fun onSelect(str: String, str2: String, str3: String) {
        UPIAppsBottomSheetDialog.c(delegate as UPIAppsBottomSheetDialog, str, str2, str3)
    }

    /**
     * The generic cast is unchecked because of type erasure, so a function with a different
     * argument type fails only when d invokes it.
     */
    override fun onSuccess(obj: Any?) {
        InAppUpdateLudo.d(delegate as Function1<Any?, Unit>, obj)
    }
}
