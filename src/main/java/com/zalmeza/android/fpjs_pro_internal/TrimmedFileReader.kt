package com.zalmeza.android.fpjs_pro_internal

import java.io.File

// Reads the entire file and returns its trimmed content
internal class TrimmedFileReader : () -> Any? {
    /**
     * A missing or unreadable file throws an IOException rather than returning an empty string.
     */
    override fun invoke(): Any? =
        String(
            File(EmptyCollector.b.a()).readBytes(),
            Charsets.UTF_8,
        ).trim()

    companion object {
        val instance = TrimmedFileReader()
    }
}
