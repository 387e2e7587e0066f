/*
 * String constants naming value types, from plain strings to a set of strings.
 */
package com.bralanor.pgstorage.utils

object StorageDataType {

    const val DT_STRING = "string"
    const val DT_INT = "int"
    const val DT_LONG = "long"
    const val DT_BOOL = "boolean"
    const val DT_FLOAT = "float"
    const val DT_STRINGSET = "stringset"
}
