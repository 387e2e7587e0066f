/*
 * Companion functions that fold small arithmetic, string-concatenation, formatting and map-filling
 * steps into single calls, plus a lookup from JSON token numbers to their names. None of them
 * holds state, so they can be called in any order.
 */
package androidx.appcompat.widget

import java.util.Arrays
import java.util.HashMap

/** Shared helper functions. */
class P {

    companion object {
        @JvmStatic
        fun a(value: Int, offset: Int, factor: Int, addend: Int): Int {
            // For example, value 5, offset 2, factor 3 and addend 1 gives (5 - 2) * 3 + 1 = 10.
            // Int arithmetic wraps on overflow without any check.
            return (value - offset) * factor + addend
        }

        @JvmStatic
        fun b(first: String?, second: String?, third: String?, fourth: String?): String {
            // A null argument is concatenated as the text "null".
            return first + second + third + fourth
        }

        @JvmStatic
        fun d(args: Array<Any?>, count: Int, format: String, message: String?): String {
            // Only the first count entries of args are formatted, and message is not used. If
            // count exceeds args.size, copyOf pads the copy with nulls.
            return String.format(format, *Arrays.copyOf(args, count))
        }

        @JvmStatic
        fun e(prefix: String?, value: Int, suffix: String?): StringBuilder {
            return StringBuilder(prefix).append(value).append(suffix)
        }

        @JvmStatic
        fun f(firstKey: String?, firstValue: String?, secondKey: String?, secondValue: String?): HashMap<String?, String?> {
            val map = HashMap<String?, String?>()
            map.put(firstKey, firstValue)
            // If both keys are equal, the second value replaces the first. The map contains one
            // entry in that case.
            map.put(secondKey, secondValue)
            return map
        }

        @JvmStatic
        fun g(firstValue: Int, map: HashMap<in String?, in Int>, firstKey: String?, secondValue: Int, secondKey: String?) {
            map.put(firstKey, firstValue)
            map.put(secondKey, secondValue)
        }

        /** Returns the name of a JSON token kind. */
        @JvmStatic
        fun i(token: Int): String {
            // Any number outside 1..10 returns the four-letter string "null", not a null
            // reference.
            return when (token) {
                1 -> "BEGIN_ARRAY"
                2 -> "END_ARRAY"
                3 -> "BEGIN_OBJECT"
                4 -> "END_OBJECT"
                5 -> "NAME"
                6 -> "STRING"
                7 -> "NUMBER"
                8 -> "BOOLEAN"
                9 -> "NULL"
                10 -> "END_DOCUMENT"
                else -> "null"
            }
        }
    }
}
