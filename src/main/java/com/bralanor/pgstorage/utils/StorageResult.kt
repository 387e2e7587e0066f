/*
 * Two upper-case status strings, one for success and one for failure.
 */
package com.bralanor.pgstorage.utils

object StorageResult {

    const val SUCCESS = "SUCCESS"
    const val FAILED = "FAILED"
}
