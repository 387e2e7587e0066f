/*
 * Writes a byte array to a named file inside the cache's base directory, first creating the
 * directory and the file when they are absent.
 */
package com.zalmeza.android.fpjs_pro_internal

import java.io.File

internal class FileWriter(private val directory: FileCache, private val fileName: String, private val data: ByteArray) : Function0<Unit> {
    override fun invoke() {
        // baseDirectory must be non-null; the !! throws before anything is created.
        val directoryFile = File(directory.baseDirectory!!)
        if (!directoryFile.exists()) {
            // Create cache directory if needed
            directoryFile.mkdirs()
        }
        val cacheFile = File(directory.baseDirectory + "/" + fileName)
        if (!cacheFile.exists()) {
            // Create cache file if needed
            cacheFile.createNewFile()
        }
        // writeBytes replaces the whole content, so none of an existing file's old bytes remain.
        cacheFile.writeBytes(data)
    }
}
