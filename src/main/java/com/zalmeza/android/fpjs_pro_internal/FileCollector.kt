package com.zalmeza.android.fpjs_pro_internal

import java.io.File

/**
 * Reads the text of every file with the expected name found in the subfolders of a directory
 */
internal class FileCollector : () -> Any {
    override fun invoke(): Any {
        val root = File(UsbProbe.instance.value())
        // listFiles returns null when a path is not a readable directory, so the !! throws, here
        // and for each subfolder.
        val allCodecs = root.listFiles()!!.toList()
            .flatMap { codecFolder ->
                codecFolder.listFiles()!!.toList()
                    .filter { it.name == CodecProbe2.instance.value() }
            }
        // One string per matching file, in listing order.
        return allCodecs.map { it.readText() }
    }

    companion object {
        val instance = FileCollector()
    }
}
