/*
 * Wraps one untyped value and reads it as a different type depending on which method is called. e
 * returns it as a manifest object, g pushes it as a Calendar into a date wheel, runCommand uses it
 * as an OutputParser, and a() passes it through k1 and g1. The numeric overrides ignore their
 * arguments and return fixed constants, except b, which returns its second argument. Every read
 * casts value, so the caller must set it to the type the called method expects, or a
 * ClassCastException follows.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.util.Calendar
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * value is mutable and shared by all overrides; nothing checks its type before a method casts it.
 */
internal class CompositeAdapter(
    var value: Any? = null
) : com.google.android.exoplayer2.source.dash.c,
    com.google.android.play.core.assetpacks.internal.l,
    com.henninghall.date_picker.wheelFunctions.d {

    override fun a(first: Long): Long {
        return 0L
    }

    /**
     * Returns second unchanged; first is ignored.
     */
    override fun b(first: Long, second: Long): Long {
        return second
    }

    override fun c(first: Long, second: Long): Long {
        return 0L
    }

    override fun d(first: Long, second: Long): Long {
        return -9223372036854775807L
    }

    override fun e(first: Long): com.google.android.exoplayer2.source.dash.manifest.h? {
        // A null value gives null rather than an exception, since the cast target is nullable.
        return value as com.google.android.exoplayer2.source.dash.manifest.h?
    }

    override fun f(first: Long, second: Long): Long {
        return 0L
    }

    override fun g(wheel: com.henninghall.date_picker.wheels.g) {
        val cal = value as Calendar
        val format = wheel.e
        wheel.a.let { it ->
            format.timeZone = it.e()
        }
        // The formatter gets its zone from wheel.a before formatting, so the lookup below compares
        // the date as rendered in that zone.
        wheel.b = cal
        wheel.e.timeZone = wheel.a.e()
        val value = cal.time
        val formattedDate = wheel.e.format(value)
        // indexOf gives -1 when the formatted text is not among the wheel's entries, and then the
        // picker is left untouched.
        val position = wheel.c_3.indexOf(formattedDate)

        if (position > -1) {
            val picker = wheel.d_3
            // If the picker currently shows index 0, the position is set directly; otherwise the
            // other call on the picker is used.
            if (picker.getValue() == 0) {
                picker.setValue(position)
            } else {
                picker.c(position)
            }
        }
    }

    override fun h(): Boolean {
        return true
    }

    override fun i(): Long {
        return 0L
    }

    override fun j(first: Long): Int {
        return 1
    }

    override fun k(first: Long, second: Long): Int {
        return 1
    }

    /**
     * Runs the executable named by CommandPath with command as its single argument and waits at
     * most one second. It then parses three Long fields from standard output with the OutputParser
     * held in value. Any throw while starting, waiting or reading becomes a Failure, and so does a
     * non-zero exit code. Example: a process still running at 1000 ms is destroyed, and the result
     * is Failure(TimeoutException).
     */
    fun runCommand(command: String): Outcome {
        val result: Outcome = try {
            val tasks = listOf(CommandPath.text.get(), command)
            val executor = Runtime.getRuntime()
            val proc = executor.exec(tasks.toTypedArray())
            // Wait up to one second for the process to exit, polling at most every 100 ms
            val startNanos = System.nanoTime()
            var remainingNanos = TimeUnit.MILLISECONDS.toNanos(1000L)
            while (true) {
                try {
                    proc.exitValue()
                    break
                } catch (e: IllegalThreadStateException) {
                    if (remainingNanos > 0L) {
                        // Sleeps the remaining time plus 1 ms, capped at 100 ms; 250 ms left gives
                        // a 100 ms sleep, 40 ms left gives 41 ms.
                        Thread.sleep(minOf(TimeUnit.NANOSECONDS.toMillis(remainingNanos) + 1L, 100L))
                    }
                    // Remaining time is recomputed from the start, so oversleeping does not
                    // stretch the one-second budget.
                    remainingNanos = TimeUnit.MILLISECONDS.toNanos(1000L) - (System.nanoTime() - startNanos)
                    if (remainingNanos <= 0L) {
                        proc.destroy()
                        throw TimeoutException()
                    }
                }
            }
            if (proc.exitValue() != 0) {
                throw Exception()
            }
            // Output is read only after the process has exited; use closes the stream.
            val buffer = proc.inputStream.use { stream ->
                val data = stream.readBytes()
                String(data, Charsets.UTF_8)
            }
            Success(buffer)
        } catch (e: Throwable) {
            Failure(e)
        }

        return when (result) {
            is Success -> {
                val output = result.value as String
                val parser = value as OutputParser
                // Fields are parsed in order, and the first Failure is returned at once, so later
                // fields are never parsed.
                val first = when (val parsed = parser.parseLong(output, PrimaryFieldKey.text.get())) {
                    is Success -> (parsed.value as Number).toLong()
                    is Failure -> return parsed
                }
                val second = when (val parsed = parser.parseLong(output, SecondaryFieldKey.text.get())) {
                    is Success -> (parsed.value as Number).toLong()
                    is Failure -> return parsed
                }
                val third = when (val parsed = parser.parseLong(output, TertiaryFieldKey.text.get())) {
                    is Success -> (parsed.value as Number).toLong()
                    is Failure -> return parsed
                }
                Success(CommandValues(first, second, third))
            }
            is Failure -> result
        }
    }

    /**
     * value must hold a k1 here; any other type throws ClassCastException.
     */
    override fun a(): Any? {
        return com.google.android.play.core.assetpacks.g1.b(
            (value as com.google.android.play.core.assetpacks.k1).b()
        )
    }
}
