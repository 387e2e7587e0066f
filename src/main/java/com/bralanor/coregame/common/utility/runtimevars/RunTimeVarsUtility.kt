/*
 * Each getter looks up one key in the shared runtimeVars map. The numeric getters go through
 * getNumber and then narrow its result to the type asked for. The string getter returns any
 * value's toString, and the boolean getter accepts only a Boolean or exact text.
 */
package com.bralanor.coregame.common.utility.runtimevars

import com.bralanor.coregame.KrakenApplication

/**
 * Typed reads of KrakenApplication.runtimeVars. Values come from remote config and deep links,
 * so a number may arrive as any Number or as its text; a missing or unreadable value gives the
 * default.
 */
object RunTimeVarsUtility {

    @JvmStatic
    @JvmOverloads
    fun getStringRunTimeVar(key: String, defaultValue: String = ""): String {
        // A non-string value comes back as its toString, so 5 becomes "5".
        return KrakenApplication.runtimeVars[key]?.toString() ?: defaultValue
    }

    @JvmStatic
    @JvmOverloads
    fun getBooleanRunTimeVar(key: String, defaultValue: Boolean = false): Boolean {
        // toBooleanStrictOrNull accepts only "true" or "false", so "TRUE" or "1" give the default.
        return when (val value = KrakenApplication.runtimeVars[key]) {
            is Boolean -> value
            is String -> value.toBooleanStrictOrNull() ?: defaultValue
            else -> defaultValue
        }
    }

    @JvmStatic
    @JvmOverloads
    fun getIntRunTimeVar(key: String, defaultValue: Int = 0): Int {
        // Text is parsed as a Double first, so "3.9" gives 3.
        return getNumber(key)?.toInt() ?: defaultValue
    }

    @JvmStatic
    @JvmOverloads
    fun getLongRunTimeVar(key: String, defaultValue: Long = 0L): Long {
        // Text goes through a Double, so integer text longer than a Double holds exactly, such as
        // a 19-digit id, can lose digits before toLong.
        return getNumber(key)?.toLong() ?: defaultValue
    }

    @JvmStatic
    @JvmOverloads
    fun getFloatRunTimeVar(key: String, defaultValue: Float = 0f): Float {
        return getNumber(key)?.toFloat() ?: defaultValue
    }

    @JvmStatic
    @JvmOverloads
    fun getDoubleRunTimeVar(key: String, defaultValue: Double = 0.0): Double {
        return getNumber(key)?.toDouble() ?: defaultValue
    }

    private fun getNumber(key: String): Number? {
        return when (val value = KrakenApplication.runtimeVars[key]) {
            is Number -> value
            is String -> value.toDoubleOrNull()
            else -> null
        }
    }
}
