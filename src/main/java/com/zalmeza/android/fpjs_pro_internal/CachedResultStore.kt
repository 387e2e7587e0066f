/*
 * Keeps one counter record as encoded bytes under a single key in file storage. load reads and
 * then decodes, turning a missing entry into CacheEntryMissing and a read or decode error into
 * DeviceProbe. save encodes and writes only when encoding succeeds. Both methods lock the
 * instance, so a load and a save on one store never interleave.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.content.Context
import kotlin.NoWhenBranchMatchedException

internal class CachedResultStore(
    val fileStore: Any, val key: Any, val codec: Any
) : com.google.android.play.core.appupdate.internal.c {

    @Synchronized
    fun load(): ProbeState {
        val read = when (val stored = (fileStore as DefaultFileStorage).readFile(key as String)) {
            is Ok -> stored
            is Failure -> Failure(
                when (stored.error as StorageReadError) {
                    StorageEntryMissing -> CacheEntryMissing
                    // Read errors and decode errors both become DeviceProbe, so callers cannot
                    // tell them apart.
                    StorageReadFailed -> DeviceProbe
                    else -> throw NoWhenBranchMatchedException()
                }
            )
        }
        return when (read) {
            is Ok -> when (val decoded = (codec as CounterCodec).decode(read.value as ByteArray)) {
                is Ok -> decoded
                is Failure -> Failure(DeviceProbe)
            }
            is Failure -> read
        }
    }

    @Synchronized
    fun save(data: CounterRecord) {
        val encoded = (codec as CounterCodec).encode(data)
        // When encoding fails nothing is written, and the bytes already stored stay as they were.
        if (encoded is Ok) {
            (fileStore as DefaultFileStorage).writeFile(key as String, encoded.value as ByteArray)
        } else if (encoded !is Failure) {
            throw NoWhenBranchMatchedException()
        }
    }

    override fun f(): Any {
        // f reads the three fields as different types than load and save do, and a String key can
        // never also be this interface type. An instance therefore serves only one of the two
        // roles, and the other role fails with a cast error.
        val service = (fileStore as com.google.android.play.core.appupdate.internal.c).f()
        val info = (key as com.google.android.play.core.appupdate.internal.c).f() as com.google.android.play.core.appupdate.f
        val context: Context = ((codec as com.google.android.play.core.appupdate.internal.c) as com.google.android.play.core.appupdate.j).a()
        return com.google.android.play.core.appupdate.h(
            service as com.google.android.play.core.appupdate.o,
            info,
            context
        )
    }
}
