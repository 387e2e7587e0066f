/*
 * Passes every dispatch call unchanged to a BatchDispatchController built from the same context.
 */
package com.bralanor.pganalytics.controller

import android.content.Context

class DefaultDispatchController(context: Context): DispatchController{
    private var batchController:BatchDispatchController = BatchDispatchController(context)
    override fun dispatch(in_batch: Boolean) {
        batchController.dispatch(in_batch)
    }
}
