/*
 * Holds a user-bucketing configuration and checks whether a given number matches any entry in its
 * remainder list, either exactly or within an inclusive range.
 */
package com.bralanor.coregame.common.utility.analytics.models

data class SinglePathUserAB(
    var minUserId: Long = 0,
    var maxUserId: Long = 0,
    var modValue: Long = 0,
    var remainder: List<String>? = null
) {
    // Each remainder entry is either a single value ("5") or an inclusive range ("3-7")
    fun isRemainderInTestPath(userId: Int): Boolean {
        var isInTestPath = false
        // Throws if remainder is null; an empty list yields false.
        for (pattern in remainder!!) {
            // "3-7" splits into ["3","7"] and "5" into ["5"]; entries with more dashes are
            // ignored, and non-numeric parts throw when parsed.
            val patternSplit = pattern.split("-").toTypedArray()

            if (patternSplit.size == 1 && patternSplit[0].toInt() == userId) {
                isInTestPath = true
                break
            } else if (patternSplit.size == 2) {
                // For example, userId 4 matches "3-7" but not "5".
                if (userId >= patternSplit[0].toInt() && userId <= patternSplit[1].toInt()) {
                    isInTestPath = true
                    break
                }
            }
        }

        return isInTestPath
    }
}
