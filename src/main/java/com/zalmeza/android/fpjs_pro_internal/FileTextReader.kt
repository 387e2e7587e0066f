/*
 * Reads the whole file at the path that MemoryProbe2.instance gives and returns it as UTF-8 text
 * with surrounding whitespace trimmed.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.io.File
import kotlin.text.Charsets

internal object FileTextReader : Function0<String> {
    override fun invoke(): String {
        return File(MemoryProbe2.instance.value())
        .readBytes().toString(Charsets.UTF_8).trim() // Might throw IOException
    }
}
