/*
 * A Runnable that uses a to pick one of several unrelated actions, casting b, c and d to the types
 * that branch needs. The meaning of each field therefore depends on a, and a value of the wrong
 * type fails with ClassCastException only when run is called. Branch 4 runs a wrapped Runnable and
 * logs any failure together with the task name.
 */
package androidx.camera.core

import com.cashfree.pg.core.api.ui.CashfreeCoreNativeVerificationActivity
import io.sentry.C1
import io.sentry.y1
import java.util.concurrent.Executor

class P(@JvmField val a: Int, @JvmField val b: Any?, @JvmField val c: Any?, @JvmField val d: Any?) : Runnable {
    override fun run() {
        when (a) {
            0 -> (b as Y).H(c as Executor, d as Y.i)
            1 -> {
                b as androidx.room.s
                val statement = c as androidx.sqlite.db.h
                d as androidx.room.t
                statement.a()
                throw NullPointerException()
            }
            2 -> CashfreeCoreNativeVerificationActivity.A(b as CashfreeCoreNativeVerificationActivity, c as String, d as String)
            3 -> {
                val transport = b as com.google.firebase.perf.transport.e
                val metric = c as com.google.firebase.perf.v1.h
                val appState = d as com.google.firebase.perf.v1.d
                val builder = com.google.firebase.perf.v1.i.P()
                builder.r()
                builder.b_3.R(metric)
                transport.n(builder, appState)
            }
            4 -> {
                val runnable = b as Runnable
                val options = c as C1
                val task = d as String

                // Catching Throwable rather than Exception means errors thrown by the task are
                // also logged and do not leave run.
                try {
                    runnable.run()
                } catch (e: Throwable) {
                    options.logger.b(y1.ERROR, "Failed to execute task $task", e)
                }
            }
            else -> {
                // Any value of a other than 0 to 4, including negative ones, reaches this branch,
                // so 5 and -1 both pass the call's owner and the error to the callback.
                val wrapper = b as retrofit2.h.a.a
                val callback = c as retrofit2.d
                val error = d as Throwable
                // Reports the failure against the enclosing call
                callback.a(wrapper.`this$0`, error)
            }
        }
    }
}
