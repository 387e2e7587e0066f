/*
 * One class that implements several single-method callback interfaces. a_4 affects only apply: 0
 * gives null, 2 maps a list, and every other value joins the blobs of a cursor. b reads a JSON
 * object into a builder. e and then ignore a_4 and do the same thing for every instance.
 */
package androidx.camera.core

import android.database.Cursor
import android.util.JsonReader
import com.bralanor.pgpayment.PGPaymentManager
import com.bralanor.pgpayment.sdk.juspay.JuspayPaymentController
import com.google.android.gms.tasks.Task
import io.sentry.L0

class q0(@JvmField val a_4: Int) : androidx.arch.core.util.a<Any?, Any?>,
        io.reactivex.functions.d<Any?, Any?>, io.reactivex.t<Any?>,
        com.google.android.datatransport.runtime.scheduling.persistence.n.a<Any?, Any?>,
        com.google.firebase.crashlytics.internal.model.serialization.a.a_2<Any?>,
        com.google.android.gms.tasks.b<Any?, Any?>, L0 {

    /**
     * a_4 values 1, 3 and any other value besides 0 and 2 all take the cursor branch.
     */
    override fun apply(o: Any?): Any? {
        when (a_4) {
            0 -> return null
            2 -> return PGPaymentManager.mapList(o as List<*>)
            else -> {
                // Joins all blob chunks of the cursor into one byte array
                val cursor = o as Cursor
                // Two passes are made: the first collects the chunks and their total size, and the
                // second allocates one array and copies into it. For example, chunks of 3 and 5
                // bytes give an 8-byte array, with the second chunk copied at offset 3. An empty
                // cursor gives an empty array.
                val chunks = ArrayList<ByteArray>()
                var totalLength = 0
                while (cursor.moveToNext()) {
                    // Only column 0 of each row is read.
                    val blob = cursor.getBlob(0)
                    chunks.add(blob)
                    totalLength += blob.size
                }
                val bytes = ByteArray(totalLength)
                var offset = 0
                for (i in 0 until chunks.size) {
                    val chunk = chunks[i]
                    System.arraycopy(chunk, 0, bytes, offset, chunk.size)
                    offset += chunk.size
                }
                return bytes
            }
        }
    }

    override fun b(reader: JsonReader): Any? {
        val builder = com.google.firebase.crashlytics.internal.model.r.a()
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys can come in any order, and unknown keys are skipped so that parsing carries on
            // past them.
            when (reader.nextName()) {
                "frames" -> {
                    val frames = com.google.firebase.crashlytics.internal.model.serialization.a.e(reader, androidx.camera.core.impl.z0())
                        ?: throw NullPointerException("Null frames")
                    builder.c = frames
                }
                "name" -> {
                    val name = reader.nextString() ?: throw NullPointerException("Null name")
                    builder.a = name
                }
                "importance" -> {
                    builder.b = reader.nextInt()
                    // Reading importance sets bit 0 of d_3 and keeps the other bits. For example,
                    // 0b10 becomes 0b11.
                    builder.d_3 = (builder.d_3.toInt() or 1).toByte()
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // builder.a() runs only after the whole object has been consumed.
        return builder.a()
    }

    override fun c(emitter: io.reactivex.internal.operators.single.a.a_2) {
        JuspayPaymentController.subscribe(emitter)
    }

    override fun e(k: io.sentry.K) {
        k.c(io.sentry.protocol.r.b)
    }

    override fun then(task: Task<Any?>): Any? {
        // The task is ignored, and 403 is returned every time.
        return 403
    }
}
