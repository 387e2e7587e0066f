/*
 * Contract for strategies that schedule background work when asked to dispatch.
 */
package com.bralanor.pganalytics.controller

interface DispatchController {
    fun dispatch(in_batch: Boolean)
}
