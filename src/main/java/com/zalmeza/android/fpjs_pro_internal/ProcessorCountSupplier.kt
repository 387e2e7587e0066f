/*
 * Returns the processor count the JVM reports now; the count can change between calls.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object ProcessorCountSupplier : () -> Any? {
    override fun invoke(): Any = Runtime.getRuntime().availableProcessors()
}
