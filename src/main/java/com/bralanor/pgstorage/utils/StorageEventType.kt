/*
 * String constants for three event kinds, plus the module name "storage".
 */
package com.bralanor.pgstorage.utils

object StorageEventType {

    const val SPEvent = "spevent"
    const val DBEvent = "dbevent"
    const val LSEvent = "lsevent"
    const val MODULENAME = "storage"

}
