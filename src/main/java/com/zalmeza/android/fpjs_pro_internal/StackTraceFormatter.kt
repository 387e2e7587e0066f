package com.zalmeza.android.fpjs_pro_internal

internal object StackTraceFormatter : (Any?) -> String {
    override fun invoke(p1: Any?): String {
        // Any argument other than a StackTraceElement throws ClassCastException.
        return (p1 as StackTraceElement).toString()
    }
}
