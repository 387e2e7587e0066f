/*
 * Calls the collector's context as a function, with runCatching capturing any thrown error, and
 * hands the result to g.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class CollectTask(val collector: FingerprintCollector) : () -> Any? {
    override fun invoke(): Any? {
        return androidx.camera.video.s.g(runCatching { (collector.context as () -> ClientComponents)() })
    }
}
