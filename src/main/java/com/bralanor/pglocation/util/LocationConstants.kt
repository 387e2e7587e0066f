/*
 * Holds one mutable, process-wide status-bar colour as a hex string.
 */
package com.bralanor.pglocation.util

object LocationConstants {
    var COLOR_STATUSBAR = "#c91b12"
}
