/*
 * Bundles unrelated callbacks: f returns one flag value picked by the constructor's selector, a
 * forwards its arguments to a reflective call named makeDexElements, and g shows or hides a
 * wheel's view. The companion parses timestamps. extractMatch finds a date, nanoseconds and an
 * optional offset in text with a regex. parseDateTime combines them into nanoseconds since the
 * epoch, and parseOffset turns a signed HHMM offset into nanoseconds. Parsing errors are caught
 * and returned as Failure, never thrown. getInstance creates one shared reader with selector 13 on
 * its first call.
 */
package com.zalmeza.android.fpjs_pro_internal

import android.view.View
import androidx.camera.video.s
import com.google.android.gms.internal.measurement.L4
import com.google.android.gms.internal.measurement.L5
import com.google.android.gms.internal.measurement.M5
import com.google.android.gms.internal.measurement.O4
import com.google.android.gms.internal.measurement.R5
import com.google.android.gms.internal.measurement.S5
import com.google.android.gms.internal.measurement.d5
import com.google.android.gms.internal.measurement.g5
import com.google.android.gms.internal.measurement.p5
import com.google.android.gms.internal.measurement.s5
import com.google.android.gms.measurement.internal.E
import com.google.android.gms.measurement.internal.N
import com.google.android.play.core.splitinstall.internal.n
import com.henninghall.date_picker.wheelFunctions.d
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

internal class FlagValueReader(private val selector: Int) : N, n, d {
    // Each branch reads E.a before fetching the flag value
    override fun f(): Any = when (selector) {
        1 -> {
            E.a
            (S5.b.get() as R5).e()
        }

        2 -> {
            E.a
            (L4.b.get() as O4).U().toInt()
        }

        3 -> {
            E.a
            (L4.b.get() as O4).L().toInt()
        }

        4 -> {
            E.a
            (L4.b.get() as O4).I()
        }

        5 -> {
            E.a
            (M5.b.get() as L5).zzb()
        }

        6 -> {
            E.a
            (L4.b.get() as O4).p().toInt()
        }

        7 -> {
            E.a
            (L4.b.get() as O4).B().toInt()
        }

        8 -> {
            E.a
            (d5.b.get() as g5).zzc()
        }

        else -> {
            E.a
            (p5.b.get() as s5).zzb()
        }
    }

    /**
     * The method name makeDexElements goes to x0 with each ArrayList argument preceded by its
     * class, and the result is then cast to an array.
     */
    override fun a(first: Any, list: ArrayList<*>, entry: File, suppressed: ArrayList<*>): Array<Any> {
        @Suppress("UNCHECKED_CAST")
        return androidx.core.content.res.g.x0(
            first, "makeDexElements",
            ArrayList::class.java, list,
            entry,
            ArrayList::class.java, suppressed,
        ) as Array<Any>
    }

    override fun g(wheel: com.henninghall.date_picker.wheels.g) {
        // GONE rather than INVISIBLE also removes the wheel's view from layout, so it takes no
        // space while hidden.
        val visibility = if (wheel.h()) View.VISIBLE else View.GONE
        wheel.d_3.visibility = visibility
    }

    companion object {
        fun currentTimeMillis(): Long = System.currentTimeMillis()

        /**
         * Example: "+0530" gives hour 5 and minute 30, which is 19800 seconds, so the result is
         * Success(-19800000000000). "-0100" gives Success(3600000000000).
         */
        fun parseOffset(offset: String): ProbeState<Long> = try {
            // A length other than five, a missing sign, a non-digit, an hour above 23 or a minute
            // above 59 fails a require, and its IllegalArgumentException becomes a Failure.
            require(offset.length == 5)
            require(offset[0] in listOf('-', '+'))
            val digits = offset.slice(1..4)
            require(digits.all { it.isDigit() })
            val hour = digits.slice(0..1).toLong()
            require(hour in 0L..23L)
            val min = digits.slice(2..3).toLong()
            require(min in 0L..59L)
            // A positive offset is subtracted, a negative one added
            val sign = when (offset[0]) {
                '+' -> -1L
                '-' -> 1L
                else -> throw Exception()
            }
            Success((hour * 3600L + min * 60L) * 1000000000L * sign)
        } catch (e: Throwable) {
            Failure(e)
        }

        fun parseDateTime(
            date: String,
            nano: String,
            fraction: String?,
        ): ProbeState<Long> = try {
            // Locale.US makes parsing of the DatePatterns.dateTime pattern independent of the
            // device locale.
            val formatter = SimpleDateFormat(DatePatterns.dateTime.value(), Locale.US)
            // TimeZone.getTimeZone returns GMT for an unknown id instead of throwing, so this
            // Failure arises only from exceptions such as those thrown in value().
            val zone: ProbeState<TimeZone> = try {
                Success(TimeZone.getTimeZone(TimeZoneIds.primary.value()))
            } catch (e: Throwable) {
                Failure(e)
            }
            formatter.calendar.timeZone = s.k(
                zone,
                TimeZone.getTimeZone(BluetoothProbe.instance.value()),
            ) as TimeZone
            // A date that doesn't match the pattern throws ParseException and ends as the Failure
            // below.
            val base = formatter.parse(date)!!
            val nanos = nano.toLong()
            // An absent fraction adds 0, and a null from s.j after parseOffset also counts as 0.
            val fractionVal = fraction?.let { s.j(parseOffset(it)) as Long? } ?: 0L
            /*
             * Milliseconds converted to nanoseconds (1 millisecond = 10^6 nanoseconds).
             * The offset can be negative, so Long arithmetic is used.
             */
            Success((base.time * 1000000L) + nanos + fractionVal)
        } catch (e: Throwable) {
            Failure(e)
        }

        /**
         * No match, or a missing group 3 or 5, throws at !! and is caught as Failure. Group 7 may
         * be absent and then becomes a null fraction.
         */
        fun extractMatch(text: String, prefix: String): ProbeState<Long> {
            val result: ProbeState<ProbeState<Long>> = try {
                val suf = RegexSuffixes.closing.value()
                val vector = Regex("$prefix(.*?)($suf)")
                val match = vector.find(text)
                val date = match?.groups?.get(3)?.value!!
                val nano = match?.groups?.get(5)?.value!!
                val fraction = match?.groups?.get(7)?.value
                Success(parseDateTime(date, nano, fraction))
            } catch (e: Throwable) {
                Failure(e)
            }
            // result nests the parse result inside the regex result, and s.f takes both layers and
            // returns one ProbeState<Long>.
            return s.f(result)
        }

        private var instance: FlagValueReader? = null

        fun getInstance(): FlagValueReader {
            if (instance == null) {
                instance = FlagValueReader(13)
            }
            return instance!!
        }
    }
}
