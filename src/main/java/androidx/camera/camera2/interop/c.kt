/*
 * Implements many single-method callback interfaces in one class. Which method runs depends on the
 * interface the caller holds. Each method casts target to the type that callback needs, and kind
 * matters only in c and onComplete. The callbacks cover future resolvers, task continuations and
 * listeners, grouping cursor rows, returning decoder buffers to a pool, player event dispatch,
 * network checks and search-view closing.
 */
package androidx.camera.camera2.interop

import android.database.Cursor
import android.os.SystemClock

import androidx.appcompat.widget.SearchView
import androidx.camera.camera2.internal.z
import androidx.camera.core.W
import androidx.camera.core.impl.d0

import com.cashfree.pg.network.INetworkChecks
import com.cashfree.pg.ui.hidden.checkout.subview.Action
import com.cashfree.pg.ui.hidden.seamless.CFDropSeamlessActivity
import com.cashfree.pg.ui.hidden.seamless.dialog.UPISeamlessBottomSheetDialog
import com.facebook.react.bridge.Promise
import com.zalmeza.android.fpjs_pro_internal.e2
import com.google.android.datatransport.runtime.scheduling.persistence.q
import com.google.android.exoplayer2.c0
import com.google.android.exoplayer2.util.j
import com.google.android.exoplayer2.util.n
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.swmansion.rnscreens.CustomSearchView

import `in`.juspay.hypersdk.core.SdkTracker
import `in`.juspay.hypersdk.core.SmsConsentHandler

import io.invertase.firebase.perf.ReactNativeFirebasePerfModule

import java.util.HashSet
import java.util.concurrent.Callable

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.tasks.TasksKt

/**
 * A target of the wrong type for the callback that is invoked fails with ClassCastException at
 * call time.
 */
class c(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : androidx.concurrent.futures.b_2.c<Any?>, W.h.b_2, INetworkChecks, Action,
    com.google.android.gms.tasks.d, q.a_2, j.b_2, com.google.android.exoplayer2.decoder.e.a_2,
    com.google.android.gms.tasks.b_2<Any?, Any?>, SearchView.l, com.google.android.gms.tasks.e<Any?>,
    OnCompleteListener<Any?> {

    /**
     * The task's own result is ignored; the next task comes from calling target.
     */
    override fun then(task: Task<Any?>): Any? = (target as Callable<*>).call() as Task<*>

    override fun onSuccess(result: Any?) {
        SmsConsentHandler.b(target as SdkTracker, result as Void?)
    }

    /**
     * Groups rows by the long in column 0; columns 1 and 2 build each entry. For example, rows
     * (5,a,x), (5,b,y) and (7,c,z) give 5 mapped to two entries and 7 to one. The cursor is read
     * to the end but not closed here.
     */
    override fun apply(r: Any?): Any? {
        target as MutableMap<Long, MutableSet<q.b_2>>
        val cursor = r as Cursor
        while (cursor.moveToNext()) {
            val lastSyncTicks = cursor.getLong(0)
            var groupEntries = target[lastSyncTicks]
            if (groupEntries == null) {
                groupEntries = HashSet()
                target[lastSyncTicks] = groupEntries
            }
            groupEntries.add(q.b_2(cursor.getString(1), cursor.getString(2)))
        }
        return null
    }

    /**
     * Each kind posts its work with the completer to an executor and returns a debug label right
     * away. The else label adds uptime, for example "P [fetch@12345]".
     */
    override fun c(completer: androidx.concurrent.futures.b_2.a_2<Any?>): Any? {
        when (kind) {
            0 -> {
                val resolver = target as d
                resolver.d.execute(
                    z(resolver, completer, 3),
                )
                return "clearCaptureRequestOptions"
            }

            else -> {
                val prop = target as d0
                androidx.camera.core.impl.utils.executor.a_2.d().execute(
                    z(prop, completer, 5),
                )
                return prop.toString() + " [fetch@" + SystemClock.uptimeMillis() + "]"
            }
        }
    }

    override fun onFailure(e: Exception) {
        (target as e2).a(null)
    }

    /**
     * Fields a and c are cleared before the buffer goes back to target.b, so a reused buffer
     * carries no earlier data.
     */
    override fun b(buffer: com.google.android.exoplayer2.decoder.e) {
        target as com.google.android.exoplayer2.text.cea.d
        val inputBuffer = buffer as com.google.android.exoplayer2.text.cea.d.b_2
        inputBuffer.a = 0
        inputBuffer.c = null
        target.b.add(inputBuffer)
    }

    override fun d(listener: Any?, flags: n) {
        (listener as c0.a_2).B(flags as c0.b_2)
    }

    override fun isNetworkConnected(): Boolean = CFDropSeamlessActivity.y(target as CFDropSeamlessActivity)

    /**
     * The result comes from listener x0, or false when there is none. The pending flag c on z0 is
     * handled and cleared whatever that result is.
     */
    override fun a(): Boolean {
        target as CustomSearchView
        val defaultListener = target.x0
        val value = defaultListener?.a() ?: false

        val searchAutocomplete = target.z0
        if (searchAutocomplete.c) {
            searchAutocomplete.b.d()
            searchAutocomplete.c = false
        }
        return value
    }

    override fun onAction() {
        (target as UPISeamlessBottomSheetDialog).cancel()
    }

    /**
     * Kind 0 settles a bridge Promise; every other kind completes a CompletableDeferred from the
     * task.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            0 -> ReactNativeFirebasePerfModule.c(target as Promise, task)
            else -> TasksKt.a(target as CompletableDeferred<*>, task)
        }
    }
}
